/* Stand-in for the QQ SDK's QzoneShare: the QQShare keys plus the Qzone share type. */
package com.tencent.connect.share;

public class QzoneShare extends QQShare {

	public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;
}
