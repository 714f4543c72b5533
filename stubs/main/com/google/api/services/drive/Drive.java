// Stand-in for the Google Drive client (uploads files to the signed-in user's Drive), which can't be had here: each upload is copied into a folder on this machine, <drive.standin.dir>/<account e-mail>/, by default target/drive-standin.
package com.google.api.services.drive;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Drive {

    private final File mAccountDir;

    public Drive(GoogleSignInAccount account) {
        File root = new File(System.getProperty("drive.standin.dir", "target/drive-standin"));
        mAccountDir = new File(root, account.getEmail());
    }

    /**
     * Stores a copy of the file under its name and returns the stored file's path as its id.
     */
    public String uploadFile(File file) throws IOException {
        if (!mAccountDir.isDirectory() && !mAccountDir.mkdirs())
            throw new IOException("cannot create " + mAccountDir);
        File stored = new File(mAccountDir, file.getName());
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(stored)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
        }
        return stored.getAbsolutePath();
    }
}
