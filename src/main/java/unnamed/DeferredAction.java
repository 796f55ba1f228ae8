/*
 * Runs one of five deferred jobs on a payload whose type must match kind. The jobs drop a file's
 * entry from the preferences cache, build a database open helper from a DatabaseConfig, resolve
 * and check a preferences file, create a message from a request, or create a statement for a
 * binding. A payload of the wrong type fails with ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.Objects;

/**
 * Zero-argument lambda whose behaviour is chosen by {@code kind}.
 */
public final class DeferredAction extends LambdaBase implements ZeroArgFunction {
    /** Discriminates which lambda is being invoked. */
    public final int kind;
    /** Captured arguments. */
    public final Object payload;

    public DeferredAction(Object payload, int kind) {
        super(0);
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: {
                final File file = (File) payload;
                // The removal is made under PreferencesRegistry.lock, so it is serialised with any
                // other code that synchronises on that lock.
                synchronized (PreferencesRegistry.lock) {
                    PreferencesRegistry.cache.remove(file.getAbsolutePath());
                }
                return UnitValue.INSTANCE;
            }
            case 1: {
                final DatabaseConfig cfg = (DatabaseConfig) payload;
                final Context context = cfg.context;
                final SQLiteOpenHelper result;
                // A null name skips the no-backup directory even when that directory is requested.
                // For example, name app.db with the flag set becomes the absolute path of app.db
                // inside getNoBackupFilesDir().
                if (cfg.name != null && cfg.useNoBackupDirectory) {
                    File noBackupPath = new File(Objects.requireNonNull(context.getNoBackupFilesDir()), cfg.name);
                    result = new DatabaseOpenHelper(context,
                            noBackupPath.getAbsolutePath(), new CredentialHelper(19),
                            cfg.version, cfg.callbackVersion);
                } else {
                    result = new DatabaseOpenHelper(context, cfg.name,
                            new CredentialHelper(19), cfg.version, cfg.callbackVersion);
                }
                result.setWriteAheadLoggingEnabled(cfg.writeAheadLogging);
                return result;
            }
            case 2: {
                final FileSupplier getFile = (FileSupplier) payload;
                File value = (File) getFile.invoke();
                File file = value;

                String extension = "";
                String fileName = file.getName();
                // Only the text after the last dot counts, so a.b.preferences_pb passes, while a
                // name with no dot or with another suffix throws.
                int fileNamelastDotIndex = fileName.lastIndexOf('.', fileName.length() - 1);
                if (fileNamelastDotIndex != -1) {
                    extension = fileName.substring(fileNamelastDotIndex + 1, fileName.length());
                }

                if (!extension.equals("preferences_pb")) {
                    throw new IllegalStateException("File extension for file: " + file + " does not match required extension for Preferences file: preferences_pb");
                }

                File absoluteFile = file.getAbsoluteFile();

                return absoluteFile;
            }
            case 3:
                return BaseMessage.create((PreferencesRequest) payload);
            default:
                // Any kind other than 0 to 3.
                return BindingBase._access$createNewStatement((BindingBase) payload);
        }
    }
}
