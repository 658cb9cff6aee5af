// 转面：切面、转轴（面中心）和部分转动的相位（0、1、2）
class MianXZ {
	plane pm;
	Point3d Pt;
	/**
	 * RulesTest reads it after Shift clicks: right clicks step it 1, 2, 0 and left clicks 2, 1, 0.
	 */
	int zhuandongt;
}
