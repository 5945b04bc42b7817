/*
 * Abstract binding that holds the drawer activity's three views: the DrawerLayout root, the
 * navigation view and the toolbar. All three are final and come from the subclass's mapped
 * bindings array.
 */
package app.binding.layouts;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

public abstract class DrawerActivityBinding extends ViewDataBinding {
  public DrawerActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
    DrawerLayout drawerLayout, NavigationView navView, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerLayout = drawerLayout;
    this.navView = navView;
    this.toolbar = toolbar;
  }

  public final DrawerLayout drawerLayout;

  public final NavigationView navView;

  public final Toolbar toolbar;
}
