// Stand-in for Glide's obfuscated RequestBuilder: hands on to com.bumptech.glide.RequestBuilder.
package m.d.a;

import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.target.ViewTarget;

public class e<T> {
    private RequestBuilder<T> builder;

    public e(RequestBuilder<T> builder) {
        this.builder = builder;
    }

    public e<T> a(BaseRequestOptions<?> options) {
        builder = builder.apply(options);
        return this;
    }

    public ViewTarget<ImageView, T> a(ImageView view) {
        return builder.into(view);
    }
}
