package com.peldeto.mym.host;

import android.content.Context;
import android.content.pm.PackageInfo;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The host's part of the feature tables: puts each table that the build wrote (target/features/*.apk) where
 * Play Core keeps the splits it has downloaded and verified, as the store's installer does on a device.
 * Loading them stays the program's: SplitCompat.install adds them to the app's resources.
 */
public final class FeatureSplits {

    private FeatureSplits() {
    }

    public static void install(Context context) throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        File verified = new File(context.getFilesDir(), "splitcompat/" + info.getLongVersionCode() + "/verified-splits");
        if (!verified.isDirectory() && !verified.mkdirs()) {
            throw new IOException("cannot create " + verified);
        }
        File[] tables = new File("target/features").listFiles((dir, name) -> name.endsWith(".apk"));
        if (tables == null) {
            throw new IOException("no feature tables under target/features");
        }
        for (File table : tables) {
            Files.copy(table.toPath(), new File(verified, table.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
