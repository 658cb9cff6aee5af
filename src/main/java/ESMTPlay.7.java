import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

// 演示程序
public final class ESMTPlay extends Applet implements Runnable,MouseListener,MouseMotionListener,KeyListener,ItemListener{
	//标注初始格式参数
	private int width;		//初始格式:宽度
	private int height;		//标注初始格式:高度
	private int top;		//标注初始格式:上边距
	private int buttonBar;		//标注初始格式:按钮类型(buttonBar==0:不显示按钮; buttonBar==1:显示七个按钮; buttonBar==2:只显示一个按钮) 
	private int buttonHeight;	//标注初始格式:按钮高度
	private int textHeight;		//标注初始格式:文字高度
		
	private boolean outlined=false;	//文字是否加描边
	private Color bgColor2;		//文字区背景颜色
	private Color hlColor;		//标注初始格式:高亮颜色
	private Color textColor;	//标注初始格式:文字颜色
	
	//走阵法用到的变量
		private int moveFlag=0;		//为0时走步过程中刷新重画，为1时不刷新
		private boolean hlflag;		//是否用高亮颜色标出当前的所走步骤
	  	private int MoveDNum=0;		//移动列表的分组数
	  	private int MkuohaoNum=0;   //移动列表中的括号个数
	  	private String Moves[];     //移动列表
	  	private String Mshuoming[];  //各组移动的说明文字
	  	private int MoveBS[][];		//[i][0]为第i组在移动列表中的起始位置
	  	private int MoveKH[][];		//括号表:[0]起始位置,[1]结束位置,[2]重复次数,[3]剩余次数
		
		//阵法公式用到的变量
		private int FormulaNum=0;	//公式组数
	  	private int FkuohaoNum=0;	//公式中的括号个数
	  	private String Formula[];	//公式步骤列表
	  	private String Fshuoming[];	//各组公式的说明文字
	  	private int FormulaBS[][];	//[i][0]为第i组在公式列表中的起始位置,[i][1]为其在括号表中的起始位置
		private int FormulaKH[][];	//公式括号表，格式同MoveKH
		 
		private int Fkuohaozhan[] = new int[15];     private int Ftop;   //括号栈及栈顶
	   	private int MoveIndex,FormulaIndex;				//分别是当前步在移动列表和公式列表中的位置
	   	private int Fkhindex;				//跳行后，应该跳转到FormulaKH列的哪一行
	   	private int Fhao;					//选中的阵法在第几组
		private int Mhao;					//选中步骤在第几组
	   	private int moveDir;
	   	private boolean doFormula;
	   	private boolean FormulaDir;			//为true表示正向执行公式，为false表示逆向执行公式
 		private String initScript;			//打乱时走的编码
	//绘制走阵法用到的变量
		private static final int[] textOffset={1,1,-1,-1,-1,1,1,-1,-1,0,1,0,0,1,0,-1};		//16个数，两个一组(X,Y偏移)，共8组
	  private void drawString(Graphics g,String text,int x,int y){
	  	if(outlined){
	  		g.setColor(Color.black);
	  		// Eight one-pixel offsets (the diagonals and the four axis neighbours) draw a black
	  		// halo before the white text.
	  		for(int j=0;j<textOffset.length;j+=2){
	  			g.drawString(text,x+textOffset[j],y+textOffset[j+1]);  } //j为X偏移，j+1为Y偏移
	  		g.setColor(Color.white);
	  	}else{
	  		g.setColor(textColor);
	  	}
		// The main text sits 6 pixels above y, while the outline copies are drawn at y itself, so
		// they do not line up exactly.
		g.drawString(text,x,y-6);   
	  }
	  
	//绘制移动
		//返回列表某个位置之前的左括号
	  private String zuoKH(int [][]kh,int index,int MkuohaoNum){
	  	String ret="";
	  	for(int j=0;j<MkuohaoNum;j++){
	  		if(kh[j][0]==index)
	  		{ret=ret+"(";}
	  	}
	  	return ret;
	  }
	  
		//返回列表某个位置之后的右括号，格式:")"+次数+";"
	  private String youKH(int [][]kh,int index,int MkuohaoNum){
	  	String ret="";
	  	// Starts at MkuohaoNum, one beyond the counted brackets, so kh needs at least MkuohaoNum+1
	  	// rows. Scanning backward closes inner brackets before outer ones that end at the same
	  	// step.
	  	for(int j=MkuohaoNum;j>=0;j--){
	  		if(kh[j][1]==index+1){
	  			if(kh[j][3]==0) {ret=ret+")"+kh[j][2]+";";}
	  			else{ret=ret+")"+kh[j][3]+";";}		}		//kh[j][3]不为0时输出剩余次数
	  	}
	  	return ret;
	  }	
   
	   private String moveText(String moveName[],int [][]kh,int strIndex1,int strIndex2,int MkuohaoNum){//返回合并strIndex1到strIndex2之间的文字,有括号的
	   if(strIndex1>=moveName.length) return ""; //剩下的就不打印了
	   String str="";
	   for(int i=strIndex1;i<strIndex2;i++)
	  	str=str+zuoKH(kh,i,MkuohaoNum)+moveName[i]+youKH(kh,i,MkuohaoNum);	//格式：左括号+步骤+右括号
	   return str;
	   }

	   private void drawMoveText(String moveName[],int [][]kh,int moveIndex,int strIndex1,int strIndex2,int MkuohaoNum,Graphics g,int y)//绘制strIndex1到strIndex2之间的文字,单独突出moveIndex上的文字,有括号的
	   {  g.setClip(0,y,width,2*textHeight);    //setClip(x,y,w,h) 只显示某个区域的部分画面   
	      g.setColor(bgColor2);				    //设置背景颜色
	      g.fillRect(0,y,width,2*textHeight);
		
		String str0=moveText(moveName,kh,strIndex1,moveIndex,MkuohaoNum);
		   String str1="";
		   String str2="";
		   
	  	 if(moveIndex>=strIndex2)			
			 str1="";		
		 else {
	  	    str1=moveName[moveIndex];    str0=str0+zuoKH(kh,moveIndex,MkuohaoNum);
	  	 }
	  	 
	  	 if(moveIndex+1<strIndex2){
	  	 		str2=str2+youKH(kh,moveIndex,MkuohaoNum)+moveText(moveName,kh,moveIndex+1,strIndex2,MkuohaoNum);
	  	}else if(moveIndex+1==strIndex2){
			str2=str2+youKH(kh,moveIndex,MkuohaoNum);
		} 	//str0是当前步之前的文字，str1是当前步，str2是之后的文字
		
		   int strW0=str0.length()==0?0:
				g.getFontMetrics().stringWidth(str0); 
		   int strW1=str1.length()==0?0:
				g.getFontMetrics().stringWidth(str1);
		   int strW2=str2.length()==0?0:
				g.getFontMetrics().stringWidth(str2);
		   // When the line is too wide, the current step is centred at width/2. The offset is
		   // clamped so the text never starts right of x=1 and its tail never ends left of
		   // width-2. E.g. width 200, widths 300/20/50 give max(min(1,-210),-172) = -172.
		   int startX=1;
		   if(startX+strW0+strW1+strW2>width) {
				startX=Math.max(
					Math.min(1,width/2-strW0-strW1/2),
					width-strW0-strW1-strW2-2);
		   }    //文字过宽时向左平移
		   
		   if(hlflag && strW1>0){
				g.setColor(hlColor);
				g.fillRect(startX+strW0-1,y,strW1+2,textHeight);
		   }
		   g.setColor(Color.black);
		   if(strW0>0) drawString(g,str0,startX,y+textHeight);
		   if(strW1>0) drawString(g,str1,startX+strW0,y+textHeight);
		   if(strW2>0) drawString(g,str2,startX+strW0+strW1,y+textHeight);
	   }
	   
	//绘制公式(逆向)用到的方法
		//逆向时返回某个位置之前的左括号
	  private String FzuoKH(int [][]kh,int index,int FkuohaoNum){
	  	String ret="";
	  	for(int j=0;j<FkuohaoNum;j++){
	  		if(kh[j][1]==index+1)
	  		{ret=ret+"(";}
	  	}
	  	return ret;
	  }
	  
		//逆向时返回某个位置之后的右括号，格式:")"+次数+";"
	  private String FyouKH(int [][]kh,int index,int FkuohaoNum){
	  	String ret="";
	  	// Reverse display prints completed repeats (total minus remaining): with total 3 and 1
	  	// left it shows ")2;".
	  	for(int j=FkuohaoNum;j>=0;j--){
	  		if(kh[j][0]==index){
	  			 if(kh[j][3]==0) {ret=ret+")"+kh[j][2]+";";}
	  		     else{ret=ret+")"+(kh[j][2]-kh[j][3])+";";}//kh[j][3]不为0时输出剩余次数
	  		}
	  	}
	  	return ret;
	  }
	  
	  private String Fmove(String moveName[],int moveIndex){	//取得公式中某步的反向
	  	 String mov2="";int F=moveName[moveIndex].length()-1;int I=-1;
	  	 // F backs up to the last face letter. Everything after it is the modifier that gets
	  	 // inverted. Index F+1 and F+2 are read unguarded, so each move string needs characters
	  	 // after the letter, such as the trailing ';'.
	  	 while(F>0&&"ABCDEFGHIJKLMNOPQRSTabcdefghijklmnopqrst".indexOf(moveName[moveIndex].charAt(F))<0)   //字符'A'-'T'、'a'-'t'
	  	 {F--;}
	  	 if(moveName[moveIndex].charAt(F+1)==39)   //39即'
	  	 {
	  	 	mov2=moveName[moveIndex].substring(0,F+1)+moveName[moveIndex].substring(F+2);
	  	 }else if(moveName[moveIndex].charAt(F+1)=='+' && moveName[moveIndex].charAt(F+2)=='+'){
	  	 	mov2=moveName[moveIndex].substring(0,F+1)+"--"+moveName[moveIndex].substring(F+3);
	  	 }else if(moveName[moveIndex].charAt(F+1)=='+'){
	  	 	mov2=moveName[moveIndex].substring(0,F+1)+"-"+moveName[moveIndex].substring(F+2);
	  	 }else if(moveName[moveIndex].charAt(F+1)=='-' && moveName[moveIndex].charAt(F+2)=='-'){
	  	 	mov2=moveName[moveIndex].substring(0,F+1)+"++"+moveName[moveIndex].substring(F+3);
	  	 }else if(moveName[moveIndex].charAt(F+1)=='-'){
	  	 	mov2=moveName[moveIndex].substring(0,F+1)+"+"+moveName[moveIndex].substring(F+2);
	  	 }else  
	  	 {
	  	 	// No modifier found: a prime is inserted after the letter, so "A;" becomes "A';".
	  	 	mov2=moveName[moveIndex].substring(0,F+1)+'\''+moveName[moveIndex].substring(F+1);
	  	 } 
	  	 return mov2;
	  }
	  
	   private String moveFText(String moveName[],int [][]kh,int strIndex1,int strIndex2,int FkuohaoNum){//逆序返回strIndex1到strIndex2之间各步反向后的文字,有括号的
	   if(strIndex1>=moveName.length) return ""; //剩下的就不打印了
	   String str="";
	   for(int i=strIndex2-1;i>=strIndex1;i--)
	  	str=str+FzuoKH(kh,i,FkuohaoNum)+Fmove(moveName,i)+FyouKH(kh,i,FkuohaoNum);	//格式：左括号+步骤+右括号
	   return str;
	   }

	   private void drawMoveFText(String moveName[],int [][]kh,int moveIndex,int strIndex1,int strIndex2,int FkuohaoNum,Graphics g,int y)//逆向绘制strIndex1到strIndex2之间的文字,单独突出moveIndex上的文字,有括号的
	   {  
	      g.setClip(0,y,width,2*textHeight);
	      g.setColor(bgColor2);
	      g.fillRect(0,y,width,2*textHeight);
		String str0="";String str1="";String str2="";
		if(moveIndex>=strIndex2) 
			{str2=moveFText(moveName,kh,strIndex1,strIndex2,FkuohaoNum);}		
	  	 else{ 
	  	         str1=Fmove(moveName,moveIndex);     
	  	         if(moveIndex+1<strIndex2)
	  	 		 	{str0=moveFText(moveName,kh,moveIndex+1,strIndex2,FkuohaoNum)+FzuoKH(kh,moveIndex,FkuohaoNum);	}
			    else{str0=FzuoKH(kh,moveIndex,FkuohaoNum);
				}
				
				if(moveIndex>strIndex1) 
				    {str2=FyouKH(kh,moveIndex,FkuohaoNum)+moveFText(moveName,kh,strIndex1,moveIndex,FkuohaoNum);}
			    else{str2=FyouKH(kh,moveIndex,FkuohaoNum);
				}
	         } 	//str0是当前步之前的文字，str1是当前步，str2是之后的文字

		   int strW0=str0.length()==0?0:
				g.getFontMetrics().stringWidth(str0); 
		   int strW1=str1.length()==0?0:
				g.getFontMetrics().stringWidth(str1);
		   int strW2=str2.length()==0?0:
				g.getFontMetrics().stringWidth(str2);
		   int startX=1;
		   if(startX+strW0+strW1+strW2>width) {
				startX=Math.max(
					Math.min(1,width/2-strW0-strW1/2),
					width-strW0-strW1-strW2-2);
		   }    //文字过宽时向左平移
		   
		   if(hlflag && strW1>0){
				g.setColor(hlColor);
				g.fillRect(startX+strW0-1,y,strW1+2,textHeight);
		   }
		   g.setColor(Color.black);
		   if(strW0>0) drawString(g,str0,startX,y+textHeight);
		   if(strW1>0) drawString(g,str1,startX+strW0,y+textHeight);
		   if(strW2>0) drawString(g,str2,startX+strW0+strW1,y+textHeight);
	   }

	  private void drawMove(){
		Graphics g=getGraphics();
		int i; Mhao=0;
		boolean notlast=false;
		// MoveBS[i+1] is read for every i < MoveDNum, so MoveBS needs MoveDNum+1 rows with the
		// last row as an end sentinel.
		for(i=0;i<MoveDNum;i++)
			{if(MoveBS[i][0]<=MoveIndex && MoveIndex<MoveBS[i+1][0])
					{Mhao=i;notlast=true;break;}}
		// An index past every group, e.g. after the final move, still shows the last group instead
		// of group 0.
		if(!notlast) {Mhao=MoveDNum-1;}		//不在任何组内时取最后一组
		drawMoveText(Moves,MoveKH,MoveIndex,MoveBS[Mhao][0],MoveBS[Mhao+1][0],MkuohaoNum,g,height+top+textHeight-5);
	}
			
	private void drawFormula(){
		Graphics g=getGraphics();
		if(FormulaDir) {drawMoveText(Formula,FormulaKH,FormulaIndex,FormulaBS[Fhao][0],FormulaBS[Fhao+1][0],FkuohaoNum,g,height+top+2*textHeight-5);}
		else{drawMoveFText(Formula,FormulaKH,FormulaIndex,FormulaBS[Fhao][0],FormulaBS[Fhao+1][0],FkuohaoNum,g,height+top+2*textHeight-5);}
	}
	
	private void drawShuoming(){
		Graphics g=getGraphics();
		g.setClip(0,2*textHeight,width,2*textHeight);//setClip(x,y,w,h) 只显示某个区域的部分画面   
		g.setColor(bgColor2);//设置背景颜色
		// Only one text row is filled, although the clip spans two.
		g.fillRect(0,2*textHeight,width,textHeight);
		g.setColor(hlColor);
		int i,pos=0;
		Mhao=0;
		for(i=0;i<MoveDNum;i++)
			{if(MoveBS[i][0]<=MoveIndex && MoveIndex<MoveBS[i+1][0])
					{Mhao=i;break;}}
		String moveName=Mshuoming[Mhao];
		// A formula's own description overrides the move group's text only when it is non-empty.
		if(doFormula && Fshuoming[Fhao].length()>0) moveName=Fshuoming[Fhao];
		if(moveName!=null) {
			pos=(width-g.getFontMetrics().stringWidth(moveName))/2;
			if(pos<0)pos=0;
			drawString(g,moveName,pos,textHeight*3);}
	}
	
	private int selectButton(int x,int y){		//返回(x,y)处的按钮序号，没有则返回-1
		if(buttonBar==0) return -1;
		if(buttonBar==2){
			// In single-button mode the button is a square of side buttonHeight at the left edge.
			if(x>=0 && x<buttonHeight && y>=height+top && y<height+top+buttonHeight)
				return 0;
			return -1;
		}
		if(y<height+top) return -1;
		int start=0;
		for(int i=0;i<7;i++){
			// Each button takes an equal share of the width left over, so rounding remainders go
			// to later buttons and the seven together cover the full width.
			int w=(width-start)/(7-i);
			if(x>=start && x<start+w &&
				y>=height+top && y<height+top+buttonHeight)
				return i;
			start+=w;
		}
		return -1;
	}
	
	String FanXiang(String move){               //取得move的反向(加'号或去'号)
	    String mov2="";int F=move.length()-1;int I=-1;
		while(F>0&&"ABCDEFGHIJKLMNOPQRSTabcdefghijklmnopqrst".indexOf(move.charAt(F))<0)   //字符'A'-'T'、'a'-'t'
			{F--;}
		if(move.charAt(F+1)==39)   //39即'
			{mov2=move.substring(0,F+1)+move.substring(F+2);}
		else if(move.charAt(F+1)=='2')
			{mov2=move.substring(0,F+1)+move.substring(F+1);}
		else  
			{mov2=move.substring(0,F+1)+'\''+move.substring(F+1);} 
		return mov2;
	}

	/**
	 * Runs formula group n (1-based; values outside 1..FormulaNum do nothing except reset moveFlag
	 * and repaint). gongshi==0 replays it backward from the group end. Every KH[j][3] counter is
	 * cleared first, so stale counts from an aborted run never leak into this one.
	 */
	void zuogongshi(int n, int gongshi){			//做公式
		moveDir=1;
		moveFlag=1;
		FormulaDir=true;
		if(gongshi==0){FormulaDir=false;}
		if(n>0 && n<=FormulaNum){
			Fhao =n-1;Ftop=-1;
			if(FormulaDir){Fkhindex=FormulaBS[Fhao][1];
				   FormulaIndex=FormulaBS[Fhao][0];
			}else{ moveDir=0-moveDir;Fkhindex=FormulaBS[Fhao+1][1];
					FormulaIndex=FormulaBS[Fhao +1][0];
			}
			for(int j=0;j<FkuohaoNum;j++){FormulaKH[j][3]=0;}
			boolean notlast=true;
			while(notlast==true){
				if(moveDir==1)
					{while(FormulaIndex==FormulaKH[Fkhindex][0]){ 
							if(FormulaKH[Fkhindex][3]==0)
								{FormulaKH[Fkhindex][3]=FormulaKH[Fkhindex][2];Ftop++;
								Fkuohaozhan[Ftop]=Fkhindex;}
							Fkhindex++;
						}
						if (moveFlag==0) {drawShuoming();
										  drawFormula();}
						doMove(Formula[FormulaIndex]);
						if (moveFlag==0) sleep(1000/30);
						FormulaIndex++;
						// On reaching a bracket end, decrement its remaining count. While it is
						// still positive, jump back to its start and stop unwinding, so an inner
						// loop finishes all repeats before the outer one sees its end. E.g.
						// "(A;B;)3;" plays A,B three times, counting 3->2->1->0.
						while(Ftop >=0 && FormulaIndex==FormulaKH[Fkuohaozhan[Ftop]][1])
						{	FormulaKH[Fkuohaozhan[Ftop]][3]--;   
							if(FormulaKH[Fkuohaozhan[Ftop]][3]>0)
							{FormulaIndex=FormulaKH[Fkuohaozhan[Ftop]][0];Fkhindex=Fkuohaozhan[Ftop];break;}
							Ftop--;
						}
						if(FormulaIndex>=FormulaBS[Fhao+1][0]) 
						{notlast=false;if(FormulaDir==false) moveDir=0-moveDir; }
					}else{
						// Backward mirror: count up from 0 toward the repeat count. Below it, jump
						// to the bracket end and replay. At the repeat count, reset to 0 and pop,
						// leaving the counter ready for the next run.
						while(Ftop >=0 && FormulaIndex==FormulaKH[Fkuohaozhan[Ftop]][0]){
							FormulaKH[Fkuohaozhan[Ftop]][3]++;
							if(FormulaKH[Fkuohaozhan[Ftop]][3]<FormulaKH[Fkuohaozhan[Ftop]][2])
							{Fkhindex=Fkuohaozhan[Ftop];FormulaIndex=FormulaKH[Fkuohaozhan[Ftop]][1];break;}
							FormulaKH[Fkuohaozhan[Ftop]][3]=0;Fkhindex=Fkuohaozhan[Ftop];Ftop--;
						}
						if(FormulaIndex<=FormulaBS[Fhao][0]) 
						{notlast=false;if(FormulaDir==false) moveDir=0-moveDir;}
						if(notlast){
							// Before stepping back, push every bracket in this group that ends
							// exactly here and is inactive. The scan starts at the current stack
							// top (or the group's first bracket), which keeps outer brackets from
							// being pushed twice.
							int st=Ftop<0 ? FormulaBS[Fhao][1]:Fkuohaozhan[Ftop];
							for(int c=st;c<FormulaBS[Fhao+1][1];c++){ 
								if(FormulaIndex==FormulaKH[c][1] && FormulaKH[c][3]==0)
									{Ftop++;Fkuohaozhan[Ftop]=c;}
								}
							// The step replayed is the one before the index, so in reverse the
							// index always points just past the move being undone.
							FormulaIndex--;
							if(FormulaIndex>=0) {if (moveFlag==0) {drawShuoming();drawFormula();}
								   doMove(Formula[FormulaIndex]);
								   if (moveFlag==0) sleep(1000/30);
							}
						}
					}
			}
		}
		moveFlag=0;
		repaint();
		return;
	}
	void disturb(){		//随机打乱80步，并记录到initScript
      	int i,a;             
      	String ma="";
      	moveFlag=1;
      	int e=-1; 
      	initScript="";
      	// moveFlag=1 for all 80 turns suppresses per-step redraws, and it is set back to 0 only at
      	// the end.
      	for(int j=0;j<80;j++){
      		// Picks one of 20 faces. Redrawing while a==e stops the same face being turned twice
      		// in a row, which the prime choice below could otherwise cancel out.
      		a=(int)Math.floor(Math.random()*2000)%20;
      		while(e==a)
      			{a=(int)Math.floor(Math.random()*2000)%20;}
      		e=a;
      		ma="";
      		i=(int)Math.floor(Math.random()*2000)%2;
      		if(i==0)      {
      			ma=ma+"ABCDEFGHIJKLMNOPQRSTabcdefghijklmnopqrst".charAt(a)+";";
      			Turn(a);       }
      		else if(i==1) {
      			ma=ma+"ABCDEFGHIJKLMNOPQRSTabcdefghijklmnopqrst".charAt(a)+"';";
      			// Prime turns use codes 20..39, matching the lowercase half of the letter table.
      			Turn(a+20);       }
      		initScript =initScript+ma;
      	}
      	moveFlag=0;
		return;
	}
}
