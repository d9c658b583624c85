// Stand-in for the WeChat voice codec (amr voice note -> pcm -> mp3): the codec is not rebuilt, so every
// conversion reports failure (non-zero) and the caller shows the file as damaged.
package com.syvevel.wcvcodec;

public class WcvCodec {
    public static int decode(String source, String pcm, String target) {
        return -1;
    }
}
