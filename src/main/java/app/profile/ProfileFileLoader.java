/*
 * Prepares to read a profile asset. The constructor records the listener, path, target file and
 * executor, and picks a header byte array for the running Android version. openStream opens an
 * asset through its file descriptor and reports compressed assets to the listener. postResult
 * sends a result code and payload to the executor as a ProfileTask.
 */
package app.profile;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class ProfileFileLoader {

    public final ProfileLoadListener listener;
    public byte[] buffer;
    public boolean loaded = false;

    public final String path;
    public ProfileBlock[] blocks;

    public final Executor executor;

    /**
     * Stays null below API 24, where no branch matches.
     */
    public final byte[] magic;
    public final File file;


    public ProfileFileLoader(AssetManager assetManager, Executor executor, ProfileLoadListener profileInstaller, String str, File file) {
        this.executor = executor;
        this.listener = profileInstaller;
        this.path = str;
        this.file = file;
        byte[] bArr = null;

        // API 31 and above share one header, 28 to 30 share FOR_API_28, and 24 and 25 share
        // FOR_API_24, while 27 and 26 each get their own. The assetManager argument is not kept.
        if (Build.VERSION.SDK_INT >= 31) {
            bArr = ProfileHeaders.FOR_API_31;
        }
        else {
            if (Build.VERSION.SDK_INT == 30) {
                bArr = ProfileHeaders.FOR_API_28;
            }
            else {
                if (Build.VERSION.SDK_INT == 29) {
                    bArr = ProfileHeaders.FOR_API_28;
                }
                else {
                    if (Build.VERSION.SDK_INT == 28) {
                        bArr = ProfileHeaders.FOR_API_28;
                    }
                    else {
                        if (Build.VERSION.SDK_INT == 27) {
                            bArr = ProfileHeaders.FOR_API_27;
                        }
                        else {
                            if (Build.VERSION.SDK_INT == 26) {
                                bArr = ProfileHeaders.FOR_API_26;
                            }
                            else {
                                if (Build.VERSION.SDK_INT == 25) {
                                    bArr = ProfileHeaders.FOR_API_24;
                                }
                                else {
                                    if (Build.VERSION.SDK_INT == 24) {
                                        bArr = ProfileHeaders.FOR_API_24;
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
        this.magic = bArr;
    }

    /**
     * openFd works only on uncompressed assets, so a compressed one fails with a
     * FileNotFoundException whose message mentions compression, and that case notifies the
     * listener. Any FileNotFoundException returns null, so callers must null-check, and other
     * IOExceptions propagate.
     */
    public final FileInputStream openStream(final AssetManager assetManager, final String str) throws IOException {
        try {
            return assetManager.openFd(str).createInputStream();
        }
        catch (FileNotFoundException ex) {
            String message = ex.getMessage();
            if (message != null && message.contains("compressed")) {
                this.listener.onFailure();
            }
            return null;
        }

    }

    /**
     * Runs the ProfileTask on whichever executor was given; with DirectExecutor it finishes on the
     * calling thread before postResult returns.
     */
    public final void postResult(final int n, final Serializable serializable) {
        this.executor.execute(new ProfileTask(this, n, serializable));
    }



}
