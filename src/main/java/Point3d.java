// 三维点
class Point3d {
	/**
	 * Fields default to 0, so a new point is the origin.
	 */
	double x, y, z;
}
