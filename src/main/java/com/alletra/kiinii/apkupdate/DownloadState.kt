/*
 * Holds a file-level install flag that starts false and is read through canInstall.
 */
@file:JvmName("DownloadState")

package com.alletra.kiinii.apkupdate

private var canInstall = false

fun canInstall(): Boolean = canInstall
