package com.ralmelor.helpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Files by name in one folder.
 */
public interface FileIO {
    OutputStream writeFile(String fileName) throws IOException;

    File returnFile(String fileName);
}
