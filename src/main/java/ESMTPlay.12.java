import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Modifier flags are static, so every instance of this applet shares them; each is set to 1 on key
 * press and back to 0 on release.
 */
public final class ESMTPlay extends Applet implements Runnable, MouseListener, MouseMotionListener, KeyListener,
        ItemListener {
    private TextArea tf;
    private       Label lb;//show the status
    private       Panel pl;
    /**
     * The three mode boxes share one group, so only one is checked at a time and itemStateChanged
     * maps it to tcfangshi 1, 2 or 3.
     */
    private Checkbox tcdk=new Checkbox("单块",cbg,true);//tcfangshi确定当前的趟出方式，1为单块，2为整面,3为全部
    private Checkbox tczm=new Checkbox("整面",cbg,false);
    private Checkbox tcqb=new Checkbox("全部",cbg,false);
    private Panel colorpl;
    /**
     * One box per palette entry; the 22 here must match the 22-character digit string used when
     * face colours are written out.
     */
    private Checkbox [] colorbox=new Checkbox[22];
    private Panel dangqiancolorpl;
    private Canvas dqc=new Canvas();
    private int dqcolor=1;
    private int tcfangshi=1;
    private int tczhuangtai=0;//0是非编辑趟出方式的屏幕，1是编辑趟出方式的屏幕
    private int tsflag=0;//1表示已进入颜色编辑，各面参数按当前块的颜色输出
    private int coloredit=0;//是否可以进入颜色编辑状态
    private int top;
	private int texttop;
    private Pice[] Cube;
    private int zkuaishu;
    private String gongshi;
   	private String Mtext;
   	private String initScript;
    private String Discuz;
    private String html;
    private String qtcs;
   	private static final String [] paramsname={"Order","Formula","fonttype","bgcolor","butbgcolor","hlcolor",
   	"bgColor2","locked","colors","Speed","buttonbar","bianshuxing"};
    static int shiftkey;
    static int controlkey;
    static int altkey;

   /**
    * Both panels are placed by moving the label and text area: top shows them, with the text 20
    * pixels under the label, and texttop is where they sit when the cube is shown.
    */
   public void keyPressed(KeyEvent key)
   {
   	 int ky=key.getKeyCode();
   	 if(ky==KeyEvent.VK_SHIFT)
   	 {
   	 	shiftkey=1;
   	 }
   	 else if(ky==KeyEvent.VK_CONTROL)
   	 {
   	 	controlkey=1;
   	 }
   	 else if(ky==KeyEvent.VK_ALT)
   	 	altkey=1;
   	 else if(ky==KeyEvent.VK_F9)//coloredit
   	 {
   	 	// Colour editing opens only when coloredit is 1. Mtext and initScript are cleared, so the
   	 	// generated code then carries no script or initScript, and tsflag makes the face
   	 	// parameters come from the current block colours.
   	 	if(coloredit==1)
		{
			lb.setLocation(0,texttop);
			tf.setLocation(0,texttop);
			dangqiancolorpl.setVisible(true);
			pl.setVisible(true);
			colorpl.setVisible(true);
			Mtext=null;
			initScript=null;	
			tsflag=tczhuangtai=1;
		}
   	 }
   	 else if(ky==KeyEvent.VK_F8)//作废
   	 {
   	 	// Unlike F2, this also resets the cube through clear() before leaving edit mode.
   	 	clear();
		lb.setLocation(0,texttop);
		tf.setLocation(0,texttop);
		dangqiancolorpl.setVisible(false);
		pl.setVisible(false);
		colorpl.setVisible(false);
		tczhuangtai=0;
		repaint();
	 }
	 else if(ky==KeyEvent.VK_F1)
	 {
		lb.setText("帮助文件");
		lb.setLocation(0,top);
		tf.setText("          二十面体转面魔方动画演示软件   版本 1.2\n      示例实验室  王小明\n操作方法：\n    将鼠标指到要转动面上，单击鼠标：\n    鼠标左键：逆时针转\n    鼠标右键：顺时针转\n    鼠标拖动整体转 ，不改变各面字母符号\n    Alt+鼠标右键整体顺时针转 改变各面字母符号\n    Alt+鼠标右键整体逆时针转 改变各面字母符号\n\n当魔方不只一层可转时：\n    Shift+鼠标右键第二层顺时针转\n    Shift+鼠标左键第二层逆时针转\n    Ctrl+鼠标右键一二层顺时针转\n    Ctrl+鼠标右键一二层逆时针转\n\n功能键：F1---调出本帮助菜单\n        F2---隐藏文本框，显示魔方,在颜色编辑状态下退回到魔方转动状态。\n        F3---显示文本框，文本框里面输出你此前转动步骤的操作序列。这些转动步骤是经过简化的。\n        F4---显示文本框，文本框里面输出初始化序列。如果是随机生成的，也将生成这个魔方的步骤序列输出，输出的序列没有约简。\n        F5---显示文本框，文本框里面输出魔方吧论坛的Dizus代码，你可以将这个代码复制下来，直接发到魔方吧论坛上，在论坛上直接显示你这次整个操作的java动画过程。\n        F6---显示文本框，文本框里面输出html文件代码，你可以将这个代码复制下来存成扩展名为html的文件，并且把这个文件和软件带的jar文件放到同一目录，双击这个文件，用浏览器打开，就可以看到你整个操作过程的java动画。\n        F7---显示文本框，文本框里面输出其他参数，这个可以复制到工具软件的其他参数栏，来设置魔方初始状态。\n        F8---作废你的操作，从头来。此时魔方回到初始化状态，并且记录的操作清空。\n        F9---进入颜色编辑状态。按这键后系统将把魔方当前状态的颜色作为此后的初始颜色，并清除初始序列和之前的操作序列，此后你可以修改魔方各个块的颜色。这个功能只在工具下才能使用，发到贴子里的java动画没有这个功能。");
		tf.setLocation(0,top+20);
	 }
	 else if(ky==KeyEvent.VK_F2)
	 {
		lb.setLocation(0,texttop);
		tf.setLocation(0,texttop);
		dangqiancolorpl.setVisible(false);
		pl.setVisible(false);
		colorpl.setVisible(false);
		tczhuangtai=0;
		repaint();
	 }
	 else if(ky==KeyEvent.VK_F3)
	 {
		lb.setText("操作过程序列");
		lb.setLocation(0,top);
		tf.setText(Mtext);
		tf.setLocation(0,top+20);  
	 }
	 else if(ky==KeyEvent.VK_F4)
	 {
		lb.setText("初始化序列");	
		lb.setLocation(0,top);
		tf.setText(initScript);
		tf.setLocation(0,top+20);
	 }
	 else if(ky==KeyEvent.VK_F5)
	 {
		// The Discuz text is rebuilt on every F5, so it reflects the current script and colours.
		shengchengdiscuz();
		lb.setText("魔方吧Discuz代码");
		lb.setLocation(0,top);
		tf.setText(Discuz);
		tf.setLocation(0,top+20);
	 }
	 else if(ky==KeyEvent.VK_F6)
	 {
		lb.setText("网页html代码");
		lb.setLocation(0,top);
		shengchenghtml();
		tf.setText(html);
		tf.setLocation(0,top+20);
	 }
	 else if(ky==KeyEvent.VK_F7)
	 {
		lb.setText("其他参数");
		lb.setLocation(0,top);
		shengchengqtcs();
		tf.setText(qtcs);
		tf.setLocation(0,top+20);
	 }
   }

    /**
     * Builds the forum tag text. Formula (index 1) is skipped in the loop and added after the
     * faces, and only when gongshi is longer than 2 characters.
     */
    void shengchengdiscuz()
    {
    	Discuz="[ESMTjava=450,400]\n";
    	for(int i=0;i<12;i++)
    	{
    		if(i!=1)
    		{
	    		String s=getParameter(paramsname[i]);
    			if(s!=null)
    				Discuz+="[param="+paramsname[i]+"]"+s+"[/param]\n";
    		}
    	}
    	// Twenty faces are named Face plus one of the letters A to T; only the first 20 characters
    	// of the letter string are used.
    	for(int i=0;i<20;i++)
    	{
    		// Before colour editing, a face parameter is copied only if the page supplied it;
    		// afterwards every face is written, even when no block lies on it.
    		if(tsflag==0)
    		{
	    		String s=getParameter("Face"+"ABCDEFGHIJKLMNOPQRSTabcdefghijklmnopqrst".charAt(i));
    			if(s!=null)
    				Discuz+="[param="+"Face"+"ABCDEFGHIJKLMNOPQRSTabcdefghijklmnopqrst".charAt(i)+"]"+s+"[/param]\n";
    		}
    		else
    		{
	    		Discuz+="[param="+"Face"+"ABCDEFGHIJKLMNOPQRSTabcdefghijklmnopqrst".charAt(i)+"]";
    			for(int ii=0;ii<zkuaishu;ii++)
	    		{
    				for(int j=0;j<Cube[ii].ms;j++)
    				{
    					// mian is 1-based while i is 0-based. Each matching facelet adds one
    					// character: colour c of 0 to 9 gives a digit and 10 to 21 gives a to l,
    					// so c = 12 is written as 'c'.
    					if(Cube[ii].fp[j].mian-1==i)
    					{
    						Discuz+=""+"0123456789abcdefghijkl".charAt(Cube[ii].fp[j].c);
    					}
    				}
    			}
    			Discuz+="[/param]\n";
    		}
    	}
    	
    	if(gongshi.length()>2)
    	{
    		Discuz+="[param="+paramsname[1]+"]"+gongshi+"[/param]\n";
    	}
    	// A null script is left out; after F9 both of these are null.
    	if(initScript!=null)
    		Discuz+="[param=initScript]"+initScript+"[/param]\n";
    	if(Mtext!=null)
    		Discuz+="[param=script]"+Mtext+"[/param]\n";
    	Discuz+="[/ESMTjava]\n";
    }
    
   /**
    * Same layout as shengchengdiscuz, but with applet param tags. Values go in unescaped, so a
    * quote inside a parameter ends the attribute.
    */
   void shengchenghtml()
    {
    	html="<p align=\"center\"><APPLET code=\"ESMTPlay.class\" archive=\"ESMTPlay.jar\" codebase=\".\" height=580 width=500 />";
    	for(int i=0;i<12;i++)
    	{
    		if(i!=1)
    		{
	    		String s=getParameter(paramsname[i]);
    			if(s!=null)
    				html+="<param name=\""+paramsname[i]+"\" VALUE=\""+s+"\" />\n";
    		}
    	}
    	for(int i=0;i<20;i++)
    	{
    		if(tsflag==0)
    		{
	    		String s=getParameter("Face"+"ABCDEFGHIJKLMNOPQRSTabcdefghijklmnopqrst".charAt(i));
    			if(s!=null)
    				html+="<param name=\""+"Face"+"ABCDEFGHIJKLMNOPQRSTabcdefghijklmnopqrst".charAt(i)+"\" VALUE=\""+s+"\" />\n";
    		}
    		else
    		{
	    		html+="<param name=\""+"Face"+"ABCDEFGHIJKLMNOPQRSTabcdefghijklmnopqrst".charAt(i)+"\" VALUE=\"";
    			for(int ii=0;ii<zkuaishu;ii++)
	    		{
    				for(int j=0;j<Cube[ii].ms;j++)
    				{
    					if(Cube[ii].fp[j].mian-1==i)
    					{
    						html+=""+"0123456789abcdefghijkl".charAt(Cube[ii].fp[j].c);
    					}
    				}
    			}
    			html+="\" />\n";
    		}
    	}
    	
    	if(gongshi.length()>2)
    	{
    		html+="<param name=\""+paramsname[1]+"\" VALUE=\""+gongshi+"\" />\n";
    	}
    	if(initScript!=null)
    		html+="<param name=\"initScript\" VALUE=\""+initScript+"\" />\n";
    	if(Mtext!=null)
    		html+="<param name=\"script\" VALUE=\""+Mtext+"\" />\n";
    	html+="</APPLET></p>\n";
    }

    /**
     * Plain name=value; lines for the other-parameters box. Order, Formula, locked and bianshuxing
     * are left out, and no script lines are written.
     */
    void shengchengqtcs()
    {
    	qtcs="";
    	for(int i=0;i<12;i++)
    	{
    		if(i!=0&&i!=1&&i!=7&&i!=1&&i!=11)
    		{
	    		String s=getParameter(paramsname[i]);
    			if(s!=null)
    				qtcs+=paramsname[i]+"="+s+";\n";
    		}
    	}
    	for(int i=0;i<20;i++)
    	{
    		if(tsflag==0)
    		{
	    		String s=getParameter("Face"+"ABCDEFGHIJKLMNOPQRSTabcdefghijklmnopqrst".charAt(i));
    			if(s!=null)
    				qtcs+="Face"+"ABCDEFGHIJKLMNOPQRSTabcdefghijklmnopqrst".charAt(i)+"="+s+";\n";
    		}
    		else
    		{
	    		qtcs+="Face"+"ABCDEFGHIJKLMNOPQRSTabcdefghijklmnopqrst".charAt(i)+"=";
    			for(int ii=0;ii<zkuaishu;ii++)
	    		{
    				for(int j=0;j<Cube[ii].ms;j++)
    				{
    					if(Cube[ii].fp[j].mian-1==i)
    					{
    						qtcs+=""+"0123456789abcdefghijkl".charAt(Cube[ii].fp[j].c);
    					}
    				}
    			}
    			qtcs+=";\n";
    		}
    	}
    }

   public void keyReleased(KeyEvent key)
   {
   	 int ky=key.getKeyCode();
   	 if(ky==KeyEvent.VK_SHIFT)
   	 {
   	 	shiftkey=0;
   	 }
   	 else if(ky==KeyEvent.VK_CONTROL)
   	 {
   	 	controlkey=0;
   	 }
   	 else if(ky==KeyEvent.VK_ALT)
   	 	altkey=0;
   }

   public void keyTyped(KeyEvent key)
   {
   }

   public void itemStateChanged(ItemEvent event) {
         int i=-1;
         int ii;
   		// Finds the first checked colour box. Its index becomes dqcolor, and the preview canvas
   		// takes that entry's RGB from colors.
   		for(ii=0;ii<22;ii++)
   			{ 
             if(colorbox[ii].getState())  // 取得当前事件源的状态。     
             {
                 i=ii;
                 break;
             }
        			}
      // 把当前颜色显示区设置为所选中的颜色
        dqc.setBackground(new Color(colors[ii][0],colors[ii][1],colors[ii][2]));
        dqcolor=i;
       
       if(tcdk.getState())
       	tcfangshi=1;  
       if(tczm.getState())
         	tcfangshi=2; 
       if(tcqb.getState())
         	tcfangshi=3; 
  
     }
}
