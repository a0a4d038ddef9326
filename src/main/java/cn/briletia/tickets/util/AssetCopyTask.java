/*
 * Copies one asset from the owner's application context to a file path in 1024-byte chunks.
 * AppInstaller.copyAssetToFile runs it on the calling thread. It creates missing parent
 * directories and leaves an existing target untouched. Both streams are closed in finally, and
 * close failures are ignored.
 */
package cn.briletia.tickets.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class AssetCopyTask implements Runnable {
    final AppInstaller owner;
    final String assetName;
    final String targetPath;

    AssetCopyTask(AppInstaller owner, String assetName, String targetPath) {
        this.owner = owner;
        this.assetName = assetName;
        this.targetPath = targetPath;
    }

    @Override
    public void run() {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = owner.appContext.getAssets().open(assetName);
            File targetFile = new File(targetPath);
            File targetDir = targetFile.getParentFile();
            if (targetDir != null && !targetDir.exists()) {
                targetDir.mkdirs();
            }
            // An existing file counts as already copied and is not overwritten; the open asset
            // stream is still closed by the finally block.
            if (targetFile.exists()) {
                return;
            }
            targetFile.createNewFile();
            out = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024];
            int len = -1;
            // Writes only the len bytes just read, so the last short chunk carries no leftover
            // bytes from the chunk before it.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            Log.v("PackageManager", "", e);
            // Once the asset is open the file is this copy's own, so a partial one is not kept.
            if (in != null) {
                new File(targetPath).delete();
            }
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
