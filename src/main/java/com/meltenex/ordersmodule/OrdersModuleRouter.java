/*
 * Connects the orders module to the router interface: postEvent hands each TagHolder to the shared
 * RxBus singleton, and initContext stores the activity it is given.
 */
package com.meltenex.ordersmodule;

import android.content.Context;

import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.event.TagHolder;
import com.meltenex.routermodule.ModuleRouter;

public class OrdersModuleRouter implements ModuleRouter {
    private Context context;

    @Override
    public void postEvent(TagHolder holder) {
        RxBus.getInstance().post(holder);
    }

    @Override
    public void initContext(BaseActivity context) {
        this.context = context;
    }
}
