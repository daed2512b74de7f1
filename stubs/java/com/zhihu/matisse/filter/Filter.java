// Stand-in for com.zhihu.matisse.filter.Filter (Matisse): a rule a picked file must pass; the
// paths that Matisse.obtainPathResult returns are those every added filter accepts.
package com.zhihu.matisse.filter;

import android.content.Context;

public abstract class Filter {
    public abstract boolean accept(Context context, String path);
}
