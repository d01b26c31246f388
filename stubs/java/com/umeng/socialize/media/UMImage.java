/*
 * Stand-in for Umeng's share SDK (com.umeng.socialize), a share and sign-in service that can't be had
 * here: an image to share. Nothing is shared.
 */
package com.umeng.socialize.media;

public class UMImage {
}
