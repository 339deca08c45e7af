/*
 * Runnable that asks the shared LocalImageHelper instance to scan images when run.
 */
package com.ixvira.js.createimage;

/**
 * 扫描本地图片
 *
 */
/*package*/ final class LocalImageScanTask implements Runnable {
    @Override
    public void run() {
        LocalImageHelper.instance.scanImages();
    }
}
