package unnamed;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * 将数据类型“T”编码为磁盘上的文件的接口。
 *
 * @param <T> 要编码的数据类型
 */
public interface FileEncoder<T> {

    /**
     * 将由 {@code data} 表示的数据写入 {@code file}。
     *
     * @param data    要编码的数据
     * @param file    目标文件
     * @param options 编码选项
     * @return {@code true} 如果成功编码，{@code false} 如果不成功
     */
    boolean encode(@NonNull T data, @NonNull File file, @NonNull EncodeOptions options);

}
