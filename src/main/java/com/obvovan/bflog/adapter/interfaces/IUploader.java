/*
 * Declares one operation that takes a File to upload; the queue code here passes it a directory.
 */
package com.obvovan.bflog.adapter.interfaces;

import java.io.File;

public interface IUploader {
    void upload(File path);
}
