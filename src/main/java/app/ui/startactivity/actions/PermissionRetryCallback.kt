/*
 * Declares one method, retry(), which takes nothing and returns nothing.
 */
package app.ui.startactivity.actions

interface PermissionRetryCallback {
  fun retry()
}
