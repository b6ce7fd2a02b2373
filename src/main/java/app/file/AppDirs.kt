/*
 * Builds subdirectory paths under FilePath.basePath, which is read on each call, so FilePath.init
 * must run first.
 */
package app.file

/**
 * 区域文件保存地址
 */
fun getAreaDir(): String {
    return FilePath.basePath + "/area"
}

/**
 * 图片保存地址
 */
fun getImageDir(): String {
    return FilePath.basePath + "/image"
}

/**
 * 视频保存地址
 */
fun getVideoDir(): String {
    return FilePath.basePath + "/mrjVideo"
}

fun getApkDir(): String {
    return FilePath.basePath + "/apk"
}
