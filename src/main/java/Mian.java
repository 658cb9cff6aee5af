// 魔方片的一个面
class Mian {
	int ds;// 顶点数
	/**
	 * Stays null after construction; Pice's constructor does not allocate it.
	 */
	int[] xh;// 顶点在魔方片点集中的序号
	int c;// 颜色编号
	int mian;// 所在的二十面体的面 1-20，切口面为 0
	int[] dd = new int[3];// 面上取来计算方向的三个顶点位置
}
