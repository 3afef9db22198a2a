/*
 * Builds fixed app directory and database paths under the external storage root once, when the
 * class is initialised; every constant except externalDir ends with a slash.
 */
package app.altatia;

import android.os.Environment;

public abstract class StoragePaths {
    public static final String externalDir = Environment.getExternalStorageDirectory().toString();

    public static final String dbDir = externalDir + "/.AcmeLabs/App/FrPhrase/db/";
    public static final String dbPath = dbDir + "francephrases";
    public static final String recordDir = externalDir + "/.AcmeLabs/App/FrPhrase/record/";
    public static final String verbDir = externalDir + "/.AcmeLabs/Acme/verb/French/data/";
}
