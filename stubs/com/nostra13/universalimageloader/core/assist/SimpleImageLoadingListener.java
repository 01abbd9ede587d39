// Stand-in for UIL 1.8's core.assist.SimpleImageLoadingListener: the 1.9.5 listener under its older package.
package com.nostra13.universalimageloader.core.assist;

public class SimpleImageLoadingListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
}
