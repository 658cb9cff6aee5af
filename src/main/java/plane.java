// 平面 a*x+b*y+c*z=d
class plane {
	/**
	 * (a, b, c) is the normal vector; d sets the offset.
	 */
	double a, b, c, d;
}
