package com.belrebex.nativeframework;

import java.io.File;
import java.security.MessageDigest;

import unnamed.PermissionHelper;

/**
 * Holds only static entry points. Files.zipFiles forwards its arguments unchanged to
 * PermissionHelper.zipFiles and returns its result.
 */
public final class UtilitiesInterface {

    public static final class Files {

        /**
         * Zips files.
         *
         * @param rootFolder          folder where the files are located
         * @param files               a list of file names to put into zip
         * @param destinationFilePath where the output file is located
         * @param password            password for the archive
         * @param digest              MessageDigest object passed to the archiver
         * @return {@code true} on success, {@code false} otherwise.
         */
        public static boolean zipFiles(File rootFolder, String[] files, File destinationFilePath,
                                       String password, MessageDigest digest) {
            return PermissionHelper.zipFiles( rootFolder, files, destinationFilePath, password, digest);
        }
    }
}
