import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public final class ESMTPlay extends Applet implements Runnable, MouseListener, MouseMotionListener, KeyListener, ItemListener{
	private int width, height,top;
	private double da11;private double da12;private double da13;private double da21;
	private double da22;private double da23;private double da31;private double da32;
	private double da33;
	private double m_a11,m_a12,m_a13, m_a21,m_a22,m_a23,m_a31,m_a32,m_a33;
		private MianXZ[]Mxz=new MianXZ[21];
		private Pice[]Cube;//私有方块
		private Pice[]Cubebf;//私有方块备份
		private int[]XCube;//私有虚拟方块
		private int[]XCubebf;//私有虚拟方块备份
		private int[]Mxzzhuandongt=new int[21];
		private int zkuaishu;
		private int[] mianzhishi = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19};
		private int[] m_mianzhishi=new int[20];
		private boolean drawButtons=true;
		private int buttonPressed =-1;
private  Color buttonBgColor;
	private int buttonBar=0,buttonHeight, buttonWidth;
		private int moveFlag=0;
		private boolean hlflag;
		private int MoveNum=0,MkuohaoNum=0;
		private int MoveKH[][];private int Mkuohaozhan[]=new int[15];private int Mtop;
		private int InitMoveNum=0,InitMoveDNum=0,IMkuohaoNum=0;
		private String InitMoves[];
		private int InitMoveBS[][],InitMoveKH[][];private int IMkuohaozhan[]=new int[15];private int IMtop;
		private int FormulaNum=0,FkuohaoNum=0;
		private String Formula[];
		private int FormulaBS[][],FormulaKH[][];private int Fkuohaozhan[]=new int[15];private int Ftop;
		private int MoveIndex,FormulaIndex,Fkhindex,Mkhindex,Fhao,Mhao;
		private boolean animating;
		private Thread animThread = null;
		private int moveDir;
		private boolean moveOne,moveAnimated,interrupted,restarted,doFormula,endflag,edited;private boolean FormulaDir;
		private int xianshi;private boolean Formulaend;private int olddir;private String Mtext;
	
	void getInitMoves(String x) {
		int nul=zifugeshu(x,';');
		// One slot per ';' plus spare rows, since every kept move or formula reference ends with
		// ';'.
		if(nul!=0)InitMoves=new String[nul+2];
		nul=zifugeshu(x,'&');
		// Each '&' starts a new segment; row k holds the move index and bracket count at which
		// segment k begins, and row 0 is the start at 0,0.
		if(nul!=0)
		{InitMoveBS=new int[nul+2][2];InitMoveBS[0][0]=0;InitMoveBS[0][1]=0;}
		else
		{InitMoveBS=new int[2][2];InitMoveBS[0][0]=0;InitMoveBS[0][1]=0;}
		// One bracket row per '('. Column 0 is the first move inside, column 1 the move after the
		// ')', column 2 the repeat count and column 3 the live counter used while playing.
		nul=zifugeshu(x,'(');zifugeshu(x,')');
		if(nul!=0)
		InitMoveKH=new int[nul+2][4];
		else
		InitMoveKH=new int[2][4];
		for(int i=0;i<nul+2;i++)
		{InitMoveKH[i][0]=-1;InitMoveKH[i][1]=-1;}
		InitMoveNum=0;InitMoveDNum=0;IMkuohaoNum=0;
		int a=0,b=0,c=0;
		// Every pass must advance b; b2 remembers the start so an unparsed character is skipped
		// instead of looping forever.
		while (b<x.length()) {
			int b2=b;
			// At the start of a segment, a leading {...} block is skipped whole.
			if (a==0) {
				// 跳过无用字符
				while (b<x.length()&&x.charAt(b)==' ') b++;
				if (x.charAt(b)=='{') {
					b++;
					int b1=x.indexOf('}',b);
					if (b1!=-1) b=b1+1;
				}
				a=1;
			}
			while (b<x.length()&&x.charAt(b)==' ') b++;
			while (x.charAt(b)=='(')
			{InitMoveKH[IMkuohaoNum][0]=InitMoveNum;InitMoveKH[IMkuohaoNum][1]=-1;IMkuohaoNum++;b++;}
			while (b<x.length()&&x.charAt(b)==' ') b++;
			// A ')' closes the innermost still-open bracket only when a positive repeat follows,
			// so "(R;U;)3" repeats three times; with no number the bracket keeps end -1 and is
			// never looped.
			if (x.charAt(b)==')') {
				b++;
				c=0;
				if(b<x.length())while(b<x.length()&&(x.charAt(b)>='0'&&x.charAt(b)<='9'))
				{c=c*10+x.charAt(b)-'0';b++;}
				if(c>0)
				{for(int i=IMkuohaoNum-1;i>=0;i--)if(InitMoveKH[i][1]==-1){InitMoveKH[i][1]=InitMoveNum;InitMoveKH[i][2]=c;break;}}
				if(b<x.length()&&x.charAt(b)==';')b++;
				continue;
			}
			while (b<x.length()&&x.charAt(b)==' ') b++;
			if (x.charAt(b)=='&') {
				InitMoveDNum++;
				InitMoveBS[InitMoveDNum][0]=InitMoveNum;
				InitMoveBS[InitMoveDNum][1]=IMkuohaoNum;
				a=0;b++;
				continue;
			}
			// 是否有公式
			while (b<x.length()&&x.charAt(b)==' ') b++;
			// A formula reference "[n]" is kept only for 1..FormulaNum, so formulas must be parsed
			// first; a trailing apostrophe stores it as "[n]';" and plays the formula reversed.
			if (x.charAt(b)=='[') {
				b++;
				// 取公式序号
				c=0;
				if(b<x.length())while(b<x.length()&&(x.charAt(b)>='0'&&x.charAt(b)<='9'))
				{c=c*10+x.charAt(b)-'0';b++;}
				if(b<x.length()&&x.charAt(b)==']')b++;
				if(b<x.length())
				{if(x.charAt(b)=='\''){b++;
				if(c>0&&c<=FormulaNum){InitMoves[InitMoveNum]="["+c+"]';";InitMoveNum++;}}
				else
				{if(c>0&&c<=FormulaNum){InitMoves[InitMoveNum]="["+c+"];";InitMoveNum++;}}
				}
				if(b<x.length()&&x.charAt(b)==';')b++;
				continue;
			}
			// 取出走步
			while (b<x.length()&&x.charAt(b)==' ') b++;
			int b1=x.indexOf(';',b);
			if (b1!=-1) {
				String d=x.substring(b,b1+1);
				b=b1+1;
				// 是否合法
				if (hefa(d)) {
					InitMoves[InitMoveNum]=d;
					InitMoveNum++;
				}
			}
			if (b2==b) b++;
		}
		// Closes the last segment so InitMoveBS[InitMoveDNum][0] is always an upper bound on the
		// move index.
		if(InitMoveNum>InitMoveBS[InitMoveDNum][0])
		{InitMoveDNum++;InitMoveBS[InitMoveDNum][0]=InitMoveNum;InitMoveBS[InitMoveDNum][1]=IMkuohaoNum;}
	}

// 执行开始走步
		private void doInitMove()
		{int nd;
			moveFlag=1;
			moveDir=1;
			doFormula=false;
			IMtop=-1;Ftop=-1;nd=1;
			while(nd!=0)
			{
				if(doFormula)
				{
					if(moveDir==1)
					{
					// Reaching a bracket's end uses up one repeat; while repeats remain, the index
					// jumps back to the bracket start, otherwise the bracket is popped.
					while ((Ftop>=0)&&(FormulaIndex==FormulaKH[Fkuohaozhan[Ftop]][1]))
					{FormulaKH[Fkuohaozhan[Ftop]][3]--;
						if(FormulaKH[Fkuohaozhan[Ftop]][3]>0)
						{FormulaIndex=FormulaKH[Fkuohaozhan[Ftop]][0];Fkhindex=Fkuohaozhan[Ftop];break;}
						 else Ftop--;}
					// Leaving the formula's range ends it; a reversed formula flips moveDir back.
					if(FormulaIndex>=FormulaBS[Fhao+1][0]){doFormula=false;if(!FormulaDir)moveDir=-moveDir;}
					if(doFormula)
					{
					 // Entering a bracket whose counter is 0 loads its repeat count and pushes it,
					 // so a nested bracket restarts its count on each outer pass.
					 while(FormulaIndex==FormulaKH[Fkhindex][0])
					{if(FormulaKH[Fkhindex][3]==0){FormulaKH[Fkhindex][3]=FormulaKH[Fkhindex][2];Ftop++;Fkuohaozhan[Ftop]=Fkhindex;}
					 Fkhindex++;}
					 doMove(Formula[FormulaIndex]);
					 FormulaIndex++;
					}
					}
					else
					{
						// Walking backwards, counter 3 counts up from 0 to the repeat count, and
						// the index jumps from the bracket start back to its end.
						while ((Ftop>=0)&&(FormulaIndex==FormulaKH[Fkuohaozhan[Ftop]][0]))
						{FormulaKH[Fkuohaozhan[Ftop]][3]++;
							if(FormulaKH[Fkuohaozhan[Ftop]][3]<FormulaKH[Fkuohaozhan[Ftop]][2])
							{Fkhindex=Fkuohaozhan[Ftop];FormulaIndex=FormulaKH[Fkuohaozhan[Ftop]][1];break;}
							else {FormulaKH[Fkuohaozhan[Ftop]][3]=0;Fkhindex=Fkuohaozhan[Ftop];Ftop--;}}
						if(FormulaIndex<=FormulaBS[Fhao][0]){doFormula=false;if(!FormulaDir)moveDir=-moveDir;}
						if(doFormula)
						{
							// Brackets ending at the current index are pushed; the search starts
							// at the innermost open bracket, or at the formula's first bracket
							// when none is open.
							int c=Ftop<0?FormulaBS[Fhao][1]:Fkuohaozhan[Ftop];
							 for(int j=c;j<FormulaBS[Fhao+1][1];j++)if(FormulaIndex==FormulaKH[j][1])
							{if(FormulaKH[j][3]==0){Ftop++;Fkuohaozhan[Ftop]=j;}}
							 FormulaIndex--;
							 if(FormulaIndex>=0)
							 doMove(Formula[FormulaIndex]);
						}
					}
				}
				else
				{
			 // Same repeat handling as in a formula, applied to the initial move list.
			 while ((IMtop>=0)&&(MoveIndex==InitMoveKH[IMkuohaozhan[IMtop]][1]))
			{InitMoveKH[IMkuohaozhan[IMtop]][3]--;
			if(InitMoveKH[IMkuohaozhan[IMtop]][3]>0)
			{MoveIndex=InitMoveKH[IMkuohaozhan[IMtop]][0];Mkhindex=IMkuohaozhan[IMtop];break;}
			else IMtop--;}
			endflag=false;
			if(MoveIndex>=InitMoveNum){nd=0;endflag=true;}
				if (!endflag) {
				while(MoveIndex==InitMoveKH[Mkhindex][0])
				{if(InitMoveKH[Mkhindex][3]==0){InitMoveKH[Mkhindex][3]=InitMoveKH[Mkhindex][2];IMtop++;IMkuohaozhan[IMtop]=Mkhindex;}
				Mkhindex++;}
				// 是否有公式
				if (InitMoves[MoveIndex].charAt(0)=='[') {
					int a=1;
					// 取公式序号
					int c=0;
					while(a<InitMoves[MoveIndex].length()&&(InitMoves[MoveIndex].charAt(a)>='0'&&InitMoves[MoveIndex].charAt(a)<='9'))
					{c=c*10+InitMoves[MoveIndex].charAt(a)-'0';a++;}
					if(a<InitMoves[MoveIndex].length())a++;
					if(a<InitMoves[MoveIndex].length()){FormulaDir=true;if(InitMoves[MoveIndex].charAt(a)=='\'')FormulaDir=false;}
					if(c>0&&c<=FormulaNum)
					{Ftop=-1;Fhao=c-1;doFormula=true;if(FormulaDir){Fkhindex=FormulaBS[Fhao][1];FormulaIndex=FormulaBS[Fhao][0];}else{moveDir=-moveDir;Fkhindex=FormulaBS[Fhao+1][1];FormulaIndex=FormulaBS[Fhao+1][0];}
			for(int f=0;f<FkuohaoNum;f++)FormulaKH[f][3]=0;}
					}
					else
				doMove(InitMoves[MoveIndex]);
					MoveIndex++;
					}
				}
			}
			// Leaves the play position at the first move, with the cube now in the initial state.
			moveFlag=0;
			MoveIndex=0;
			Mkhindex=0;
			Mhao=0;Mtop=-1;
		}

		private void drawButtons(Graphics g) {
			if (buttonBar==2) {
				int x = height+top;
				g.setColor(buttonBgColor);
				g.fill3DRect(0, x, buttonHeight, buttonHeight,buttonPressed!=0);
				drawButton(g, 0,buttonHeight/2, x+(buttonHeight+1)/2);
			} else if (buttonBar==1) {
				int x = 0;
				g.setClip(0, height+top, width, buttonHeight);
				for (int j=0;j<7;j++) {
					// The width is recomputed for each of the 7 buttons so the rounding remainder
					// goes to the last ones; width 100 gives 14,14,14,14,14,15,15.
					buttonWidth = (width-x)/(7-j);
					g.setColor(buttonBgColor);
					g.fill3DRect(x, height+top, buttonWidth, buttonHeight,
							buttonPressed!=j);
					drawButton(g, j,x+buttonWidth/2, height+top+buttonHeight/2);
					x += buttonWidth;
				}
				
			} else drawButtons = false;
		}

		/**
		 * Returns the cube, turn constants, face map, orientation matrix and all bracket counters
		 * to their backups, and play to move 0.
		 */
		private void clear() {
			MoveIndex=0;
			Mkhindex=0;
			Mhao=0;Mtop=-1;moveDir=1;
			Formulaend=false;FormulaDir=true;endflag=false;doFormula=false;Ftop=-1;edited=false;olddir=1;
			Mtext=null;
		for (int i=0;i<zkuaishu;i++)
			Cube[i]=CopyPice(Cubebf[i]);
		// 恢复私有虚拟方块
		for (int i=0;i<zkuaishu;i++)
			XCube[i]=XCubebf[i];
		// 恢复面转动常数
		for (int i=0;i<20;i++)
			Mxz[i].zhuandongt=Mxzzhuandongt[i];
			for(int i=0;i<FkuohaoNum;i++)FormulaKH[i][3]=0;
				for(int i=0;i<MkuohaoNum;i++)MoveKH[i][3]=0;
			for(int i=0;i<20;i++)mianzhishi[i]=m_mianzhishi[i];
		da11=m_a11;da12=m_a12;da13=m_a13;
		da21=m_a21;da22=m_a22;da23=m_a23;
		da31=m_a31;da32=m_a32;da33=m_a33;
		}
		
		/**
		 * Called when play turns from backwards to forwards, so open bracket counters match the
		 * new direction.
		 */
		private void ZXtiaozhengzhan()
		{for(int i=Mtop;i>=0;i--)MoveKH[Mkuohaozhan[i]][3]++;
			if(doFormula==true)
				if(moveDir==1)
				for(int i=Ftop;i>=0;i--)FormulaKH[Fkuohaozhan[i]][3]++;
				else
				for(int i=Ftop;i>=0;i--)FormulaKH[Fkuohaozhan[i]][3]--;
		}
		
		private void FXtiaozhengzhan()
		{for(int i=Mtop;i>=0;i--)MoveKH[Mkuohaozhan[i]][3]--;
		if(doFormula==true)
			if(moveDir==1)
			for(int i=Ftop;i>=0;i--)FormulaKH[Fkuohaozhan[i]][3]++;
			else
			for(int i=Ftop;i>=0;i--)FormulaKH[Fkuohaozhan[i]][3]--;
		}
		
		/**
		 * 0 plays all, 1 plays all backwards, 2 steps forward, 3 steps back and 4 jumps to the
		 * end; olddir records the last direction, and a change flips moveDir and adjusts the open
		 * counters first.
		 */
		private void startAnimation(int param) {
			synchronized (animThread) {
				stopAnimation();
				moveOne=false;moveAnimated=true;moveFlag=0;
				if(edited)
				{clear();edited=false;}
				switch (param) {
				case 0:
					// Playing forward from the end restarts from the beginning.
					if(MoveIndex>=MoveNum){clear();olddir=1;}
					if(olddir==-1)
					{moveDir=-moveDir;
					ZXtiaozhengzhan();
					}
					olddir=1;
					hlflag=true;
					break;
				case 1:
					if(olddir==1)
					{moveDir=-moveDir;
					FXtiaozhengzhan();
					}
					olddir=-1;
					if(MoveIndex==0){xianshi=1;moveAnimated=false;
					return;}
					hlflag=true;
					break;
				case 2:
					if(olddir==-1)
					{moveDir=-moveDir;
					ZXtiaozhengzhan();
					}
					olddir=1;
					if(endflag&&MoveIndex>=MoveNum){xianshi=1;moveAnimated=false;return;}
					hlflag=true;
					moveOne=true;
					break;
				case 3:
					if(olddir==1)
					{moveDir=-moveDir;
					FXtiaozhengzhan();
					}
					olddir=-1;
					if(endflag&&MoveIndex<=0){xianshi=1;return;}
					hlflag=true;
					moveOne=true;
					break;
				case 4:
					if(olddir==-1)
					{moveDir=-moveDir;
					ZXtiaozhengzhan();
					}
					olddir=1;
					if(endflag&&MoveIndex>=MoveNum){xianshi=1;moveAnimated=false;return;}
					moveFlag=1;xianshi=1;
					break;
				}
				animThread.notify();
			}
		}

		/**
		 * Wakes the animation thread and waits until it answers with notify, so the caller holds
		 * the monitor and play has halted before state changes.
		 */
		public void stopAnimation() {
			synchronized (animThread) {
				restarted = true;
				moveAnimated=false;
				animThread.notify();
				try {
					animThread.wait();
				} catch (InterruptedException e) {
					interrupted = true;
				}
				restarted = false;
			}
		}
		
		void drawButton(Graphics g, int j, int x, int y) {
			g.setColor(Color.white);
			switch (j) {
			case 0: // restart
				drawRect(g, x-4, y-3, 3, 7);
				drawArrow(g, x + 3, y, -1);
				break;
			case 1: // rewind
				drawRect(g, x+2, y-3, 3, 7);
				drawArrow(g, x, y, -1);
				break;
			case 3: // stop/run
				if (animating) drawRect(g, x-3, y-3, 7, 7);
				else {
					drawRect(g, x-3, y-2, 7, 5);
					drawRect(g, x-1, y-4, 3, 9);
				}
				break;
			case 5: // skip_to_end
				drawRect(g, x-4, y-3, 3, 7);
				drawArrow(g, x, y, 1);
				break;
			case 6: // fast_forward
				drawRect(g, x+1, y-3, 3, 7);
				drawArrow(g, x-4, y, 1);
				break;
			case 2: // back
				drawArrow(g, x + 2, y, -1);
				break;
			case 4: // next
				drawArrow(g, x - 2, y, 1);
				break;
			case 7:
				drawArrow(g, x - 2, y, 1);
				break;
			}
		}

		void drawArrow(Graphics g, int x, int y, int dir) {
			g.setColor(Color.black);
			g.drawLine(x, y-3, x, y+3);
			x += dir;
			// The loop runs j from 0 to 3 times dir, so the arrow head narrows from height 7 to 1
			// and points in the direction of dir.
			for (int j=0;j>=-3&&j<=3;j+=dir) {
				int i = 3-j*dir;
				g.drawLine(x+j, y+i, x+j, y-i);
			}
			g.setColor(Color.white);
			for (int j=0;j>=-1&&j<=1;j+=dir) {
				int i = 1-j*dir;
				g.drawLine(x+j, y+i, x+j, y-i);
			}
		}

		private static void drawRect(Graphics g, int x, int y, 
				int w, int h) {
			g.setColor(Color.black);
			// Draws a 1-pixel outline and a fill, both within w by h.
			g.drawRect(x, y, w-1, h-1);
			g.setColor(Color.white);
			g.fillRect(x+1, y+1, w-2, h-2);
		}

		private static final int[] textOffset = {
			1, 1,
			-1, -1,
			-1, 1,
			1, -1,
			-1, 0,
			1, 0,
			0, 1,
			0, -1,
		};

}
