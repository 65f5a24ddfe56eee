/*
 * Serialisable description of one database field: its name plus flags for removing empty lines and
 * for joining.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

public class DatabaseField implements Serializable {
    private static final long serialVersionUID = 119147728586608177L;

    public String                   fieldName;
    public boolean                  removeEmptyLine;
    public boolean                  joinedField;
}
