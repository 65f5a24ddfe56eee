package com.obvovan.ptouch.iprintandlabel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's side of the phone's contacts, which Robolectric lacks: a provider for the contacts authority
 * ({@code com.android.contacts}) over the contacts of {@code contacts.properties} beside this file, and the contact
 * picker ({@code ACTION_PICK} on {@code Contacts.CONTENT_URI}), which answers with one of them. The provider keeps the
 * contacts in an SQLite database laid out as the system's: a {@code contacts} table ({@code _id},
 * {@code display_name}, {@code has_phone_number}) and a {@code data} table (a row per name, phone, mail, organization
 * and postal address, with {@code contact_id}, {@code mimetype} and the kind's {@code dataN} columns); it answers
 * {@code contacts}, {@code contacts/#}, {@code data} and its {@code phones}, {@code emails} and {@code postals} with
 * the caller's projection, selection and order. A contact has no photo. Call {@link #register} once the application
 * runs.
 */
public final class StandInContacts extends ContentProvider {
    private static final String FILE = "stubs/host/com/obvovan/ptouch/iprintandlabel/contacts.properties";
    private static String picked;
    private SQLiteDatabase db;

    /** Serves the file's contacts and answers the app's contact picker through the driver. */
    public static void register(AppDriver driver) {
        Robolectric.buildContentProvider(StandInContacts.class).create(ContactsContract.AUTHORITY);
        picked = null;
        driver.hostApps.add(StandInContacts::pick);
    }

    /** The user's yes to the contacts permission. */
    public static void grantPermission() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /** The contact the user picks next, by its display name; the first of the file until set. */
    public static void choose(String displayName) {
        picked = displayName;
    }

    /** The picker: the chosen contact's uri, as the system's picker returns it. */
    private static Instrumentation.ActivityResult pick(Intent intent) {
        if (!Intent.ACTION_PICK.equals(intent.getAction())
                || !ContactsContract.Contacts.CONTENT_URI.equals(intent.getData())) {
            return null;
        }
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI, new String[] {ContactsContract.Contacts._ID},
                picked == null ? null : ContactsContract.Contacts.DISPLAY_NAME + "=?",
                picked == null ? null : new String[] {picked}, ContactsContract.Contacts._ID)) {
            if (c == null || !c.moveToFirst()) {
                return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null);
            }
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, c.getLong(0));
            return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent().setData(uri));
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number TEXT)");
        StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER,"
                + " mimetype TEXT");
        for (int i = 1; i <= 15; i++) data.append(", data").append(i).append(" TEXT");
        db.execSQL(data.append(')').toString());
        Properties p = new Properties();
        try (FileReader r = new FileReader(FILE)) {
            p.load(r);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        TreeSet<Long> ids = new TreeSet<>();
        for (String key : p.stringPropertyNames()) ids.add(Long.parseLong(key.split("\\.")[1]));
        for (long id : ids) {
            String prefix = "contact." + id + ".";
            String given = p.getProperty(prefix + "given", "");
            String family = p.getProperty(prefix + "family", "");
            insert(id, StructuredName.CONTENT_ITEM_TYPE, StructuredName.GIVEN_NAME, given, StructuredName.FAMILY_NAME,
                    family, StructuredName.MIDDLE_NAME, p.getProperty(prefix + "middle"), StructuredName.PREFIX,
                    p.getProperty(prefix + "prefix"));
            insert(id, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, p.getProperty(prefix + "phone"), Phone.TYPE,
                    String.valueOf(Phone.TYPE_MOBILE));
            insert(id, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, p.getProperty(prefix + "fax"), Phone.TYPE,
                    String.valueOf(Phone.TYPE_FAX_WORK));
            insert(id, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, p.getProperty(prefix + "mail"), Email.TYPE,
                    String.valueOf(Email.TYPE_WORK));
            insert(id, Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, p.getProperty(prefix + "company"),
                    Organization.TITLE, p.getProperty(prefix + "title"), Organization.DEPARTMENT,
                    p.getProperty(prefix + "department"));
            String street = p.getProperty(prefix + "street");
            String city = p.getProperty(prefix + "city", "");
            String region = p.getProperty(prefix + "region", "");
            String postcode = p.getProperty(prefix + "postcode", "");
            insert(id, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.STREET, street, StructuredPostal.CITY, city,
                    StructuredPostal.REGION, region, StructuredPostal.POSTCODE, postcode,
                    StructuredPostal.FORMATTED_ADDRESS, street == null ? null
                            : (street + "\n" + city + " " + region + " " + postcode).trim());
            ContentValues contact = new ContentValues();
            contact.put(ContactsContract.Contacts._ID, id);
            contact.put(ContactsContract.Contacts.DISPLAY_NAME, (given + " " + family).trim());
            contact.put(ContactsContract.Contacts.HAS_PHONE_NUMBER,
                    p.getProperty(prefix + "phone") != null || p.getProperty(prefix + "fax") != null ? "1" : "0");
            db.insert("contacts", null, contact);
        }
        return true;
    }

    /** A data row of the contact: column-value pairs of its kind, left out when the file has no value. */
    private void insert(long contactId, String mimetype, String... columnsAndValues) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            if (columnsAndValues[i + 1] != null && !columnsAndValues[i + 1].isEmpty()) {
                row.put(columnsAndValues[i], columnsAndValues[i + 1]);
            }
        }
        if (row.size() == 0 || row.size() == 1 && row.containsKey(Phone.TYPE)) {
            return;
        }
        row.put(ContactsContract.Data.CONTACT_ID, contactId);
        row.put(ContactsContract.Data.MIMETYPE, mimetype);
        db.insert("data", null, row);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        String table = path.get(0);
        String where = selection;
        if ("contacts".equals(table) && path.size() == 2) {
            where = and(selection, ContactsContract.Contacts._ID + "=" + Long.parseLong(path.get(1)));
        } else if ("contacts".equals(table) && path.size() > 2) {
            return null; // a photo: the contacts have none
        } else if ("data".equals(table) && path.size() == 2) {
            String kind = path.get(1);
            String mimetype = "phones".equals(kind) ? Phone.CONTENT_ITEM_TYPE : "emails".equals(kind)
                    ? Email.CONTENT_ITEM_TYPE : "postals".equals(kind) ? StructuredPostal.CONTENT_ITEM_TYPE : null;
            if (mimetype == null) {
                return null;
            }
            where = and(selection, ContactsContract.Data.MIMETYPE + "='" + mimetype + "'");
        } else if (!"data".equals(table) && !"contacts".equals(table)) {
            return null;
        }
        return db.query("contacts".equals(table) ? "contacts" : "data", projection, where, selectionArgs, null, null,
                sortOrder);
    }

    private static String and(String selection, String condition) {
        return selection == null ? condition : "(" + selection + ") AND " + condition;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the stand-in's contacts are read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the stand-in's contacts are read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the stand-in's contacts are read only");
    }
}
