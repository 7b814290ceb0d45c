/*
 * Exposes FileListingsBase.listMatching as a static method of this subclass, passing directory,
 * prefix, limit and validation through unchanged.
 */
package app.support.files;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

public abstract class FileListings extends FileListingsBase {
    public static List listMatching(Path dir, String prefix, int limit, Object validation) throws IOException {
        return FileListingsBase.listMatching(dir, prefix, limit, validation);
    }
}
