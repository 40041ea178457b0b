/*
 * Callback that an animation helper calls when the animation has ended.
 */
package com.evrara.apmservices.animations.anims_interface;

public interface APMAnimationListener {

	void onAnimationEnd();
}
