// Stand-in for expandablerecycleradapter (com.zaihuishou): the view logic of one row. The adapter
// inflates getLayoutResId(), then calls onBindViews and onSetViews once, and onUpdateViews on each bind.
package com.zaihuishou.expandablerecycleradapter.viewholder;

import android.view.View;

public abstract class AbstractAdapterItem<T> {
    public abstract int getLayoutResId();

    public abstract void onBindViews(View root);

    public abstract void onSetViews();

    public abstract void onUpdateViews(T model, int position);
}
