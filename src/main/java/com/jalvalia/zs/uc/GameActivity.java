/*
 * The game's activity; it adds nothing and takes all its behaviour from GTActivity.
 */
package com.jalvalia.zs.uc;

import com.crystal.geart3d.GTActivity;

public class GameActivity extends GTActivity {
}
