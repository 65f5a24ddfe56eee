/*
 * App-wide constants: EULA_REQ, int codes for dialog types, camera and gallery flows and
 * permission requests, intent extra keys, and an enum of contact fields that pairs each field with
 * its lbxwrapper ContactType and a mutable selection flag.
 */
package com.obvovan.ptouch.iprintandlabel.common;

public class Constant {

    public static final int EULA_REQ = 0;

    /**
     * A non-static inner class, but its members are only static final constants, so using them
     * needs no Constant instance.
     */
    public class DialogType {
        public static final int CONTACT = 11;
        public static final int CHANGE_CONTACT = 12;
        public static final int CAMERA_PERMISSION = 13;
        public static final int CONTACT_PERMISSION = 14;
        public static final int CHANGE_CONTACT_PERMISSION = 15;
        public static final int LOCATION_PERMISSION = 16;
    }

    public class IntentExtras {
        public static final String IMAGE_CROP_RECT = "image.crop.rect";
        public static final String IMAGE_IS_TRIMMING = "image.is.trimming";
        public static final String IMAGE_URI = "IMAGE_URI";
    }

    public class CameraReqType {
        public static final int CANCEL = 0;
        public static final int CAMERA = 1;
        public static final int GALLERY = 2;
        public static final int CROP = 3;
        public static final int PHOTO = 4;
        public static final int PHOTO_REPLACE = 5;
        public static final String CROP_FLAG = "CROP_FLAG";
    }

    /**
     * Each constant maps an app contact field to an lbxwrapper ContactType, for example Address to
     * Postal and Position to Title, and starts unselected.
     */
    public enum ContactType {
        PostalCode(com.obvovan.ptouch.lbxwrapper.ContactType.PostCode, false),
        Address(com.obvovan.ptouch.lbxwrapper.ContactType.Postal, false),
        Name(com.obvovan.ptouch.lbxwrapper.ContactType.Name, false),
        Phone(com.obvovan.ptouch.lbxwrapper.ContactType.Phone, false),
        Fax(com.obvovan.ptouch.lbxwrapper.ContactType.Fax, false),
        Mail(com.obvovan.ptouch.lbxwrapper.ContactType.Mail, false),
        Company(com.obvovan.ptouch.lbxwrapper.ContactType.Company, false),
        Position(com.obvovan.ptouch.lbxwrapper.ContactType.Title, false),
        Image(com.obvovan.ptouch.lbxwrapper.ContactType.Image, false);


        private com.obvovan.ptouch.lbxwrapper.ContactType contactType;
        /**
         * Enum constants are single shared instances, so setSelected changes the flag for every
         * holder of that constant for the rest of the process; nothing here resets it.
         */
        private boolean isSelected;

        ContactType(com.obvovan.ptouch.lbxwrapper.ContactType contactType, boolean isSelected) {
            this.contactType = contactType;
            this.isSelected = isSelected;
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public com.obvovan.ptouch.lbxwrapper.ContactType getContactType() {
            return contactType;
        }
    }

    public static class PermissionReq {
        public static final int CAMERA = 21;
    }
}
