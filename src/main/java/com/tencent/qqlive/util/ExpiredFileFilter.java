/*
 * A filename filter that accepts files last modified more than five days before a time fixed when
 * the filter is constructed.
 */
package com.tencent.qqlive.util;

import java.io.File;
import java.io.FilenameFilter;

class ExpiredFileFilter implements FilenameFilter {

    final long now;

    final FileCleaner owner;

    ExpiredFileFilter(final FileCleaner owner, final long now) {
        this.owner = owner;
        this.now = now;
    }

    @Override
    public boolean accept(File dir, String name) {
        final File file = new File(dir.getAbsolutePath() + "/" + name);
        final long modified = file.lastModified();
        // 5*24*60*60*1000 is 432,000,000 ms. A missing file reports lastModified 0, so it is
        // always accepted.
        return (this.now - modified  > 5 * 24 * 60 * 60 * 1000L);
    }

}
