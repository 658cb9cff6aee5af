import java.applet.Applet;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public final class ESMTPlay extends Applet implements Runnable,MouseListener, MouseMotionListener, KeyListener, ItemListener
{

	private	double	da11,da12,da13,da21,da22,da23,da31,da32,da33;
	private	double factor_x,factor_y;
	private double xx0,yy0,zz0,xx1,yy1,zz1;
	private	int order;
	private MianXZ[] Mxz=new MianXZ[21];
	private Pice Icosa;
	private Pice[] Cube;
	private int XCube[];
	private int zkuaishu;
	private int[] Locked=new int[20];
	private	double sina,cosa;
	private String Mtext;
	private	final	static	double[] shishu={-0.631308831,-0.594990854,-0.543013889,-0.488922178,-0.464548442,
												-0.451304201,-0.441474707,-0.423815719,-0.354179765,-0.304617548,
												-0.264884824,-0.2251521,-0.189834124,-0.119198171,-0.083880194,
												-0.044147471,-0.001
											};
	private final static int[] zkuaishibiao={1000,1000,1000,1000,1000,
												1000,1000,1000,1000,1000,
												1000,1000,1000,1000,1000,
												1000,1000,1000,1000,1000};
	private	final	static	int[] xiaoyinsuoyin={0,0,0,1,3,6,10,15,21,28,36};	// 前面几个没有什么实际意义，只是为了方便。
	void makepoint()
	{
		int	i;
		for(i=0;i<20;++i) Mxz[i]=new MianXZ();
		double	k1,k2,k3,k4,k5,k6,k7;
		// 求二十面体的顶点
		k1=1/Math.sin(0.2*Math.PI)+Math.cos(0.2*Math.PI)/Math.sin(0.2*Math.PI);
		// k2 solves k2*k2 - k2 - (k1*k1-1)/2 = 0 (positive root), and k3 is then the chord length
		// 2/sqrt(k2^2+1) used to place the icosahedron vertices on the unit sphere.
		k2=(1+Math.sqrt(1+(k1*k1-1)/2*4))/2;
		k3=2/Math.sqrt(k2*k2+1);
		k4=k3/2*Math.cos(0.2*Math.PI)/Math.sin(0.2*Math.PI)/Math.sqrt(1-k3/2*k3/2);
		k5=Math.sqrt(1-k4*k4);
		k6=2*k4*k5;
		k7=2*k5*k5-1;
		cosa=Math.cos(0.4*Math.PI);
		sina=Math.sin(0.4*Math.PI);
		da11=k7*k7*cosa+k6*k6; da12=-k7*sina; da13=k7*cosa*k6-k6*k7;
		da21=sina*k7;          da22=cosa;     da23=sina*k6;
		da31=k6*cosa*k7-k7*k6; da32=-k6*sina; da33=k6*k6*cosa+k7*k7;

		Icosa=new Pice(12,20);
		
		Icosa.sx=1;	
		Icosa.p[0].x=0;	Icosa.p[0].y=0;	Icosa.p[0].z=1;
		dbh3(Icosa.p[1],Icosa.p[0]);
		for(i=2;i<6;++i)
			dbh4(Icosa.p[i],Icosa.p[i-1]);
		dbh3(Icosa.p[6],Icosa.p[1]);
		for(i=7;i<11;++i)
			dbh4(Icosa.p[i],Icosa.p[i-1]);
		dbh3(Icosa.p[11],Icosa.p[7]);
		
		jisuandd(Icosa);
		for(i=0;i<20;++i)
		{
			Icosa.fp[i].ds=3;
			Icosa.fp[i].xh=new int[3];
			Icosa.fp[i].xh[0]=mianhao[i][0];
			Icosa.fp[i].xh[1]=mianhao[i][1];
			Icosa.fp[i].xh[2]=mianhao[i][2];	
			
			
			Icosa.fp[i].c=i+1;	Icosa.fp[i].mian=i+1;
		}

		Mtext="";
		for(i=0;i<20;++i)
		{	
			Mxz[i].pm=getplane(Icosa,i);
			// Every cutting plane gets the same offset from shishu, so order must be 0..16 or this
			// index goes out of range.
			Mxz[i].pm.d=shishu[order];	
		}			
		for(i=0;i<20;++i)
		{
			Mxz[i].Pt=	zhongdian(Icosa.p[Icosa.fp[i].xh[0]],Icosa.p[Icosa.fp[i].xh[1]],0.5);
			// Midpoint of the first edge, then one third of the way to the third vertex, gives the
			// face centroid.
			Mxz[i].Pt=	zhongdian(Mxz[i].Pt,Icosa.p[Icosa.fp[i].xh[2]],1/3.0);
		}
		xx0=0; yy0=0; zz0=4; factor_x=35; factor_y=35; xx1=0; yy1=0; zz1=0.3;
		// Overwrites the rotation built above, so the view starts unrotated; only cosa and sina
		// from that step stay in use.
		da11=1; da12=0; da13=0;
		da21=0; da22=1; da23=0;
		da31=0; da32=0; da33=1;
	}
	void makecube()
	{
		int i,j,ncount,acount;
		zkuaishu=zkuaishibiao[order];
		Cube=new Pice[zkuaishu];
		XCube=new int[zkuaishu];
		double kkk=0.7;
		Cube[0]=CopyPice(Icosa);ncount=1;acount=1;
		for(i=0;i<20;++i)
		{				
			if(Locked[i]<2)
			{
				for(j=0;j<ncount;++j)
					if(keqie(Cube[j],Mxz[i].pm,1)&&keqie(Cube[j],Mxz[i].pm,0))
					{
						Cube[acount]=qiege(Cube[j],Mxz[i].pm,1);
						Cube[j]=qiege(Cube[j],Mxz[i].pm,0);
						// If the inner half lies inside radius 0.7 (squared 0.49), the outer half
						// replaces it and acount is not advanced.
						if(isyingcang(Cube[j])) Cube[j]=Cube[acount];
						else
							if(!isyingcang(Cube[acount])) acount++;
					}
					else
						if(keqie(Cube[j],Mxz[i].pm,0))
							Cube[j]=qiege(Cube[j],Mxz[i].pm,0);
						else
							if(keqie(Cube[j],Mxz[i].pm,1))
								Cube[j]=qiege(Cube[j],Mxz[i].pm,1);
				// Pieces created by this plane are only cut by later planes, since ncount is
				// raised after the inner loop.
				ncount=acount;	
			}
		}
		zkuaishu=acount;
		for(i=0;i<zkuaishu;++i)
		{
			XCube[i]=i;
			jisuandd(Cube[i]);
		}
	}
	void jisuandd(Pice p2)
	{
		int i,k,maxindex;
		double a1,b1,c1,a2,b2,c2,a3,b3,c3,maxtj,tiji;
		double sum=0;
		for(i=0;i<p2.ms;++i)
		{
			int n=p2.fp[i].ds;
			// Faces with more than 10 corners are clamped to 10, the last entry of xiaoyinsuoyin.
			if(n>10) n=10;
			n=xiaoyinsuoyin[n];
			// 计算面积最大的那个三角形
			maxtj=0; maxindex=0;
			for(k=0;k<n;++k)
			{
				a1=p2.p[p2.fp[i].xh[xiaoyindian[k][0]]].x;
				b1=p2.p[p2.fp[i].xh[xiaoyindian[k][0]]].y;
				c1=p2.p[p2.fp[i].xh[xiaoyindian[k][0]]].z;
				a2=p2.p[p2.fp[i].xh[xiaoyindian[k][1]]].x;
				b2=p2.p[p2.fp[i].xh[xiaoyindian[k][1]]].y;
				c2=p2.p[p2.fp[i].xh[xiaoyindian[k][1]]].z;
				a3=p2.p[p2.fp[i].xh[xiaoyindian[k][2]]].x;
				b3=p2.p[p2.fp[i].xh[xiaoyindian[k][2]]].y;
				c3=p2.p[p2.fp[i].xh[xiaoyindian[k][2]]].z;
				a2-=a1;
				b2-=b1;
				c2-=c1;
				a3-=a1;
				b3-=b1;
				c3-=c1;
				a1=b2*c3-c2*b3;
				b1=c2*a3-a2*c3;
				c1=a2*b3-b2*a3;
				// Twice the triangle area; the largest triangle gives the most stable three points
				// for the face.
				tiji=Math.sqrt(a1*a1+b1*b1+c1*c1);
				if(tiji>maxtj)
				{
					maxtj=tiji;
					maxindex=k;
				}
			}
			p2.fp[i].dd[0]=xiaoyindian[maxindex][0];
			p2.fp[i].dd[1]=xiaoyindian[maxindex][1];
			p2.fp[i].dd[2]=xiaoyindian[maxindex][2];
		}
	}

	boolean isyingcang(Pice p1)
	{
		boolean yesno=true;
		int n=p1.ds;
		int k;
		for(k=0;k<n;++k)
			if(p1.p[k].x*p1.p[k].x+p1.p[k].y*p1.p[k].y+p1.p[k].z*p1.p[k].z>0.49)
			{ 
				yesno=false;
				break;
			}
		return yesno;
	}
	Point3d	zhongdian(Point3d p1,Point3d p2,double per)
	{
		Point3d	p3=new Point3d();
		p3.x=p1.x+(p2.x-p1.x)*per;
		p3.y=p1.y+(p2.y-p1.y)*per;
		p3.z=p1.z+(p2.z-p1.z)*per;
		return p3;
	}
	int KuaiPanDuan(int nkuai,plane pm)
	{
		int i,npan=2,fu=0,fu2=0;

		for(i=0;i<Cube[XCube[nkuai]].ds;++i)
		{
			if(pm.a*Cube[XCube[nkuai]].p[i].x+pm.b*Cube[XCube[nkuai]].p[i].y+pm.c*Cube[XCube[nkuai]].p[i].z-pm.d>0)
				++fu;
			else
				++fu2;
		}
		// Returns 0 when every corner is on or below the plane, 1 when all are above, 2 when the
		// piece straddles it.
		if(fu==0) npan=0;
		if(fu2==0) npan=1;
		return npan;

	}

}
