/*
 * Builds the directory path for saved files under CommonUtil's root path. The result ends with a
 * slash only when hasSDCard returns true.
 */
package com.selnotor.businessrun.util.imageloder;

public class FileManager {

    /**
     * 返回保存文件的目录路径
     */
    public static String getSaveFilePath() {
        return CommonUtil.hasSDCard() ? CommonUtil.getRootFilePath() + "Quare/files/"
                : CommonUtil.getRootFilePath() + "Quare/files";
    }
}
