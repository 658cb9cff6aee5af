import java.applet.Applet;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public final class ESMTPlay extends Applet implements Runnable,MouseListener,MouseMotionListener,KeyListener,ItemListener{
	
private Pice[] Cube;
private int[] XCube;
private double jianxi=0.005;//间隙

Pice qiege(Pice pice,plane mread,int k)
{
	// Column 2 is the side a point falls on; column 0 or 1 is its new index within that side, so
	// kept faces can be re-indexed directly.
	int[][] xiaobiao=new int[pice.ds][3];//点的下标记录：0侧序号，1侧序号，所在侧
	int[][] mianbiao=new int[pice.ms][4];//面的记录：0侧序号，1侧序号，切割面序号，类型
	// The kept side is tested against the plane shifted by jianxi (outward for k==0, inward
	// otherwise), so the two halves cut from one piece are separated by a small gap instead of
	// sharing the cut face.
	double mk=k==0?-jianxi:jianxi;//k为0就是负片
	int n0=0,n1=0;
	int endA=0,endB=0;//上一个切割面结束的边
	int startA=0,startB=0;//第一个切割面开始的边
	for(int i=0;i<pice.ds;i++)
	{
		if(mread.a*pice.p[i].x+mread.b*pice.p[i].y+mread.c*pice.p[i].z-mread.d+mk>0)
		{
			xiaobiao[i][0]=n0;
			xiaobiao[i][2]=0;
			n0++;
		}
		else
		{
			xiaobiao[i][1]=n1;
			xiaobiao[i][2]=1;
			n1++;
		}
	}
	int p;//下一个新点序号
	if(k==0)p=n0;
	else p=n1;
	int q0=0,q1=0,cut=0;
	//面类型：0全在0侧，1全在1侧，2被切割
	for(int i=0;i<pice.ms;i++)
	{
		int s=0,m=0;
		for(int l=0;l<pice.fp[i].ds;l++)
		{
			if(xiaobiao[pice.fp[i].xh[l]][2]==0)
				s++;
			else
				m++;
		}
		if(m==0)
		{
			mianbiao[i][0]=q0;
			mianbiao[i][3]=0;
			q0++;
		}
		else if(s==0)
		{
			mianbiao[i][1]=q1;
			mianbiao[i][3]=1;
			q1++;
		}
		else
		{
			mianbiao[i][2]=cut;
			mianbiao[i][3]=2;
			cut++;
		}
	}
	int h;//下一个新面序号
	if(k==0)h=q0;
	else h=q1;
	// Each clipped face adds exactly one new intersection point, so the result holds the kept
	// points plus cut points. It holds the kept faces, one clipped face per cut face, and one cap
	// face.
	Pice sum=new Pice(p+cut,h+cut+1);
	sum.sx=pice.sx;
	sum.gl=pice.gl;
	if(k==0)//留下0侧的部分
	{
		int q=0;
		for(int i=0;i<pice.ds;i++)
			if(xiaobiao[i][2]==0)
			{
				sum.p[q].x=pice.p[i].x;
				sum.p[q].y=pice.p[i].y;
				sum.p[q].z=pice.p[i].z;
				q++;
			}
		int f=0;
		for(int i=0;i<pice.ms;i++)//未切割面
			if(mianbiao[i][3]==0)
			{
				sum.fp[f].ds=pice.fp[i].ds;
				sum.fp[f].xh=new int[pice.fp[i].ds];
				for(int l=0;l<pice.fp[i].ds;l++)
					sum.fp[f].xh[l]=xiaobiao[pice.fp[i].xh[l]][0];
				sum.fp[f].c=pice.fp[i].c;
				sum.fp[f].mian=pice.fp[i].mian;
				f++;
			}
		// The first clipped face found fixes the start edge (startA,startB), which is where the
		// cut loop closes.
		for(int i=0;i<pice.ms;i++)//第一个切割面
			if(mianbiao[i][3]==2)
			{
				int a,b;
				for(a=0;a<pice.fp[i].ds&&xiaobiao[pice.fp[i].xh[a]][2]!=1;a++){}
				// This finds the first kept vertex after a run of dropped ones; a+b-1 is the
				// dropped vertex just before it, so the crossing edge is taken in face winding
				// order.
				for(b=0;b<pice.fp[i].ds&&xiaobiao[pice.fp[i].xh[(a+b)%pice.fp[i].ds]][2]!=0;b++){}
				startA=pice.fp[i].xh[(a+b-1)%pice.fp[i].ds];
				startB=pice.fp[i].xh[(a+b)%pice.fp[i].ds];
				sum.p[p]=getjiaodian(pice,mread,k,startA,startB);
				p++;
				int st=(a+b)%pice.fp[i].ds;
				int xv;
				for(xv=0;xv<pice.fp[i].ds&&xiaobiao[pice.fp[i].xh[(st+xv)%pice.fp[i].ds]][2]!=1;xv++){}
				// The clipped polygon is its kept vertices plus two intersection points, one at
				// each end.
				sum.fp[h].ds=xv+2;
				sum.fp[h].xh=new int[sum.fp[h].ds];
				sum.fp[h].xh[0]=p-1;
				int l=0;
				while(l<pice.fp[i].ds)
				{
					if(xiaobiao[pice.fp[i].xh[(st+l)%pice.fp[i].ds]][2]==0)
					{
						sum.fp[h].xh[l+1]=xiaobiao[pice.fp[i].xh[(st+l)%pice.fp[i].ds]][0];
						l++;
						continue;
					}
					if(p<sum.ds)
						sum.fp[h].xh[l+1]=p;
					break;
				}
				sum.fp[h].c=pice.fp[i].c;
				sum.fp[h].mian=pice.fp[i].mian;
				endA=pice.fp[i].xh[(st+l)%pice.fp[i].ds];
				endB=pice.fp[i].xh[(st+l-1)%pice.fp[i].ds];
				h++;
				break;
			}
		sum.p[p]=getjiaodian(pice,mread,k,endA,endB);
		p++;
		int cnt=0;
		// Each pass attaches the clipped face whose entering edge equals the previous face's
		// leaving edge, walking once around the cut. With cut faces, cut-1 more faces follow the
		// first.
		while(cnt<cut-1)//沿切割线依次接上后面的切割面
		{
			cnt++;
			for(int i=0;i<pice.ms;i++)
				if(mianbiao[i][3]==2)
				{
					int a,b;
					for(a=0;a<pice.fp[i].ds&&xiaobiao[pice.fp[i].xh[a]][2]!=1;a++){}
					for(b=0;b<pice.fp[i].ds&&xiaobiao[pice.fp[i].xh[(a+b)%pice.fp[i].ds]][2]!=0;b++){}
					if(endA==pice.fp[i].xh[(a+b-1)%pice.fp[i].ds]&&endB==pice.fp[i].xh[(a+b)%pice.fp[i].ds])
					{
						int st=(a+b)%pice.fp[i].ds;
						int xv;
						for(xv=0;xv<pice.fp[i].ds&&xiaobiao[pice.fp[i].xh[(st+xv)%pice.fp[i].ds]][2]!=1;xv++){}
						sum.fp[h].ds=xv+2;
						sum.fp[h].xh=new int[sum.fp[h].ds];
						sum.fp[h].xh[0]=p-1;
						int l=0;
						while(l<pice.fp[i].ds)
						{
							if(xiaobiao[pice.fp[i].xh[(st+l)%pice.fp[i].ds]][2]==0)
							{
								sum.fp[h].xh[l+1]=xiaobiao[pice.fp[i].xh[(st+l)%pice.fp[i].ds]][0];
								l++;
								continue;
							}
							// Once all cut points are allocated, the last face closes on the first
							// intersection point, p-cut.
							if(p<sum.ds)
								sum.fp[h].xh[l+1]=p;
							else
								sum.fp[h].xh[l+1]=p-cut;
							break;
						}
						sum.fp[h].c=pice.fp[i].c;
						sum.fp[h].mian=pice.fp[i].mian;
						endA=pice.fp[i].xh[(st+l)%pice.fp[i].ds];
						endB=pice.fp[i].xh[(st+l-1)%pice.fp[i].ds];
						if(p<sum.ds)
						{
							sum.p[p]=getjiaodian(pice,mread,k,endA,endB);
							p++;
						}
						if(endA==startA&&endB==startB)//回到起点
							cnt=cut;
						h++;
						break;
					}
				}
		}
		//切口封面
		sum.fp[h].ds=cut;
		sum.fp[h].xh=new int[cut];
		for(int i=0;i<cut;i++)
			sum.fp[h].xh[i]=(p+i-cut)%sum.ds;
		// A cap has c and mian of 0; Paixu only takes faces with mian==0 as splitting planes.
		sum.fp[h].c=0;
		sum.fp[h].mian=0;
		return sum;
	}
	//留下1侧的部分
	int q=0;
	for(int i=0;i<pice.ds;i++)
		if(xiaobiao[i][2]==1)
		{
			sum.p[q].x=pice.p[i].x;
			sum.p[q].y=pice.p[i].y;
			sum.p[q].z=pice.p[i].z;
			q++;
		}
	int f=0;
	for(int i=0;i<pice.ms;i++)//未切割面
		if(mianbiao[i][3]==1)
		{
			sum.fp[f].ds=pice.fp[i].ds;
			sum.fp[f].xh=new int[pice.fp[i].ds];
			for(int l=0;l<pice.fp[i].ds;l++)
				sum.fp[f].xh[l]=xiaobiao[pice.fp[i].xh[l]][1];
			sum.fp[f].c=pice.fp[i].c;
			sum.fp[f].mian=pice.fp[i].mian;
			f++;
		}
	for(int i=0;i<pice.ms;i++)//第一个切割面
		if(mianbiao[i][3]==2)
		{
			int a,b;
			for(a=0;a<pice.fp[i].ds&&xiaobiao[pice.fp[i].xh[a]][2]!=0;a++){}
			for(b=0;b<pice.fp[i].ds&&xiaobiao[pice.fp[i].xh[(a+b)%pice.fp[i].ds]][2]!=1;b++){}
			int pa=pice.fp[i].xh[(a+b-1)%pice.fp[i].ds];
			int pb=pice.fp[i].xh[(a+b)%pice.fp[i].ds];
			sum.p[p]=getjiaodian(pice,mread,k,pa,pb);
			p++;
			int st=(a+b)%pice.fp[i].ds;
			int xv;
			for(xv=0;xv<pice.fp[i].ds&&xiaobiao[pice.fp[i].xh[(st+xv)%pice.fp[i].ds]][2]!=0;xv++){}
			sum.fp[h].ds=xv+2;
			sum.fp[h].xh=new int[sum.fp[h].ds];
			sum.fp[h].xh[0]=p-1;
			int l=0;
			while(l<pice.fp[i].ds)
			{
				if(xiaobiao[pice.fp[i].xh[(st+l)%pice.fp[i].ds]][2]==1)
				{
					sum.fp[h].xh[l+1]=xiaobiao[pice.fp[i].xh[(st+l)%pice.fp[i].ds]][1];
					l++;
					continue;
				}
				if(p<sum.ds)
					sum.fp[h].xh[l+1]=p;
				break;
			}
			sum.fp[h].c=pice.fp[i].c;
			sum.fp[h].mian=pice.fp[i].mian;
			h++;
			endA=pice.fp[i].xh[(st+l)%pice.fp[i].ds];
			endB=pice.fp[i].xh[(st+l-1)%pice.fp[i].ds];
			break;
		}
	sum.p[p]=getjiaodian(pice,mread,k,endA,endB);
	p++;
	int cnt=0;
	while(cnt<cut-1)//沿切割线依次接上后面的切割面
	{
		cnt++;
		for(int i=0;i<pice.ms;i++)
			if(mianbiao[i][3]==2)
			{
				int a,b;
				for(a=0;a<pice.fp[i].ds&&xiaobiao[pice.fp[i].xh[a]][2]!=0;a++){}
				for(b=0;b<pice.fp[i].ds&&xiaobiao[pice.fp[i].xh[(a+b)%pice.fp[i].ds]][2]!=1;b++){}
				if(endA==pice.fp[i].xh[(a+b-1)%pice.fp[i].ds]&&endB==pice.fp[i].xh[(a+b)%pice.fp[i].ds])
				{
					int st=(a+b)%pice.fp[i].ds;
					int xv;
					for(xv=0;xv<pice.fp[i].ds&&xiaobiao[pice.fp[i].xh[(st+xv)%pice.fp[i].ds]][2]!=0;xv++){}
					sum.fp[h].ds=xv+2;
					sum.fp[h].xh=new int[sum.fp[h].ds];
					sum.fp[h].xh[0]=p-1;
					int l=0;
					while(l<pice.fp[i].ds)
					{
						if(xiaobiao[pice.fp[i].xh[(st+l)%pice.fp[i].ds]][2]==1)
						{
							sum.fp[h].xh[l+1]=xiaobiao[pice.fp[i].xh[(st+l)%pice.fp[i].ds]][1];
							l++;
							continue;
						}
						if(p<sum.ds)
							sum.fp[h].xh[l+1]=p;
						else
							sum.fp[h].xh[l+1]=p-cut;
						break;
					}
					sum.fp[h].c=pice.fp[i].c;
					sum.fp[h].mian=pice.fp[i].mian;
					h++;
					endA=pice.fp[i].xh[(st+l)%pice.fp[i].ds];
					endB=pice.fp[i].xh[(st+l-1)%pice.fp[i].ds];
					if(p<sum.ds)
					{
						sum.p[p]=getjiaodian(pice,mread,k,endA,endB);
						p++;
					}
					break;
				}
			}
	}
	//切口封面
	sum.fp[h].ds=cut;
	sum.fp[h].xh=new int[cut];
	for(int i=0;i<cut;i++)
		sum.fp[h].xh[i]=(p+i-cut)%sum.ds;
	sum.fp[h].c=0;
	sum.fp[h].mian=0;
	return sum;
}
Point3d  getjiaodian(Pice pice,plane mread,int k,int a,int b){//0为返回负的交点 1返回正f
	Point3d tmp= new Point3d();
	double t,ip=jianxi;
	if(k==0)
	ip=-jianxi;
	
		// t is where edge a→b meets the offset plane. If the left side of the plane equation is -1
		// at a and 3 at b, t=0.25. Clamping to [0,1] keeps the point on the edge when the offset
		// pushes it past an end.
		t=(mread.d-ip-mread.a*pice.p[a].x-mread.b*pice.p[a].y-mread.c*pice.p[a].z)/(mread.a*(pice.p[b].x-pice.p[a].x)+mread.b*(pice.p[b].y-pice.p[a].y)+mread.c*(pice.p[b].z-pice.p[a].z));			
		
			if(t>1){t=1;
			}
			if(t<0){t=0;
			}
		tmp.x=pice.p[a].x+t*(pice.p[b].x-pice.p[a].x);
		tmp.y=pice.p[a].y+t*(pice.p[b].y-pice.p[a].y);
		tmp.z=pice.p[a].z+t*(pice.p[b].z-pice.p[a].z);
	return tmp;
	
}
/**
 * This is true when the face's first three dd vertices, after projection, have positive signed
 * area (counter-clockwise on screen). k selects whether dbh7 is applied before dbh3.
 */
boolean mianxianshi(int p,int iy,int k)
{	
	Pice pieces=Cube[XCube[p]];
	Point3d[] a1=new Point3d[3];
	Point3d[]a2=new Point3d[3];
	double x[]=new double[3],y[]=new double[3];
	int j;
	for(j=0;j<3;j++)
	{a1[j]=new Point3d();
	a2[j]=new Point3d();}
			if(k==0){
		for(j=0;j<3;j++)
			dbh3(a1[j],pieces.p[pieces.fp[iy].xh[pieces.fp[iy].dd[j]]]);}
			else {
				for(j=0;j<3;j++){
					dbh7(a2[j],pieces.p[pieces.fp[iy].xh[pieces.fp[iy].dd[j]]]);
					dbh3(a1[j],a2[j]);}
				
			}
		for(j=0;j<3;j++)
		{
			x[j]=dbh5xx(a1[j]);
			y[j]=dbh5yy(a1[j]);
			
		}
		//投影后三点的有向面积
		double f1;
		// This is twice the signed area of the projected triangle; its sign gives the winding.
		f1=x[0]*y[1]+y[0]*x[2]+x[1]*y[2]-y[1]*x[2]-x[0]*y[2]-y[0]*x[1];
		
		boolean bian;
		if(f1>0)
			bian=true;
		else bian=false;
		return bian;
	}
/**
 * It returns the unit plane of face j, with its normal being (A-C)×(B-C). d is pulled in by jianxi
 * so the gap left by qiege does not count as crossing.
 */
plane getplane(Pice pie,int j)
{plane p =new plane();
if(j<pie.ms){
int dd1=(pie.fp[j].dd[0]),dd2=(pie.fp[j].dd[1]),dd3=(pie.fp[j].dd[2]);
double ax=pie.p[(pie.fp[j].xh[dd1])].x,ay=pie.p[(pie.fp[j].xh[dd1])].y,az=pie.p[(pie.fp[j].xh[dd1])].z;
double bx=pie.p[(pie.fp[j].xh[dd2])].x,by=pie.p[(pie.fp[j].xh[dd2])].y,bz=pie.p[(pie.fp[j].xh[dd2])].z;
double cx=pie.p[(pie.fp[j].xh[dd3])].x,cy=pie.p[(pie.fp[j].xh[dd3])].y,cz=pie.p[(pie.fp[j].xh[dd3])].z;
double a1=ax-cx,a2=bx-cx,b1=ay-cy,b2=by-cy,c1=az-cz,c2=bz-cz;
p.a=b1*c2-b2*c1;
p.b=a2*c1-a1*c2;
p.c=a1*b2-a2*b1;
p.d=p.a*cx+p.b*cy+p.c*cz;
double px=Math.sqrt((p.a*p.a+p.b*p.b+p.c*p.c));
if(px>0){
p.a/=px;p.b/=px;p.c/=px;
p.d/=px;
p.d-=jianxi;
}
else {p.a=1;p.b=0;p.c=0;p.d=1;}
}
else {p.a=1;p.b=0;p.c=0;p.d=1;}
return p;
}
/**
 * It reorders XCube[s..j) by repeated splitting with piece faces, using an explicit stack of
 * ranges; tp/tp2 allow at most 60 pending ranges.
 */
void Paixu(int s,int j,int k)
{int i,p;
	int []tp=new int[60];//各段开始位置
	int[] tp2=new int[60];//各段结束位置
	int[] f0=new int[j-s];//靠前的下标
	int[] f1=new int[j-s];//靠后的下标
	plane jm=new plane();
	tp[0]=s;//开始位置
	tp2[0]=j;//结束位置
	p=0;//栈
	int side=0;
	while(p>=0)//直至每段只剩一个元素或无法再分 出栈
	{
		if((tp2[p]-tp[p])==1)
		{
			p--;
			continue;
		}
		boolean bj=false;//本段是否已分割
		for(int a=tp[p];a<tp2[p];a++)
		{
			for(int b=0;b<Cube[XCube[a]].ms;b++)
			{
				if(Cube[XCube[a]].fp[b].mian==0)
				{
					jm=getplane(Cube[XCube[a]],b);
					int m,n=0,o=0;
					for(m=tp[p];m<tp2[p];m++)
					{
						side=KuaiPanDuan(m,jm);
						// Side 2 means the plane cannot separate this range, so the face is
						// rejected.
						if(side==2)break;
						
						if(side==0)
						{
							f0[n]=XCube[m];
							n++;
						}
						else if(side==1)
						{
							f1[o]=XCube[m];
							o++;
						}
					}
					// A split is used only if every piece falls on one side and both sides are
					// non-empty. Otherwise the range would not shrink and the loop would not
					// advance.
					if(side!=2&&n!=0&&o!=0)
					{
						// The side whose face is visible from this view is placed first in the
						// range.
						if(mianxianshi(a,b,k))
						{
							for(i=0;i<n;i++)
								XCube[tp[p]+i]=f0[i];
							for(i=0;i<o;i++)
								XCube[tp[p]+n+i]=f1[i];
							p++;
							tp2[p]=tp2[p-1];//最终地址
							tp2[p-1]=tp[p-1]+n;
							tp[p]=tp[p-1]+n;
						}
						else
						{
							for(i=0;i<o;i++)
								XCube[tp[p]+i]=f1[i];
							for(i=0;i<n;i++)
								XCube[tp[p]+o+i]=f0[i];
							p++;
							tp2[p]=tp2[p-1];
							tp2[p-1]=tp[p-1]+o;
							tp[p]=tp[p-1]+o;
						}
						bj=true;
					}
				}
				if(bj)break;
			}
			if(bj)break;//不用试其他面
		}
		// If no face in the range separates it, the range stays in its current order and is
		// popped.
		if(!bj)p--;
	}
}

}
