/*
 * Stand-in for Crosswalk's org.xwalk.core.JavascriptInterface (Crosswalk web runtime, not served
 * here). Marks the methods of an object given to XWalkView.addJavascriptInterface that the page
 * may call; the stand-in XWalkView exposes exactly these methods to the page.
 */
package org.xwalk.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface JavascriptInterface {
}
