/*
 * Callback receiving whether saving succeeded and the target file.
 */
package unnamed;

import java.io.File;

/**
 * 文件结果回调
 */
public interface FileResultCallback {

    void result(boolean saved, File fileToSave);

}
