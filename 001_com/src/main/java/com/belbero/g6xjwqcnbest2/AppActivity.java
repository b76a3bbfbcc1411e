/*
 * Declares the app's activity, which adds nothing to MeteoroidActivity and inherits its behavior.
 */
package com.belbero.g6xjwqcnbest2;

import org.meteoroid.core.MeteoroidActivity;

public class AppActivity extends MeteoroidActivity {
}
