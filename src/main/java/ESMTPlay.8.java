import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;

public final class ESMTPlay extends Applet implements Runnable,java.awt.event.MouseListener ,
java.awt.event.MouseMotionListener,java.awt.event.KeyListener,java.awt.event.ItemListener {
   private TextArea tf;
   private Label lb;//说明窗口
    private Panel pl;//选择查看方式窗口
   private Checkbox tcdk=new Checkbox("单块",cbg,true);
   private Checkbox tczm=new Checkbox("整面",cbg,false);
   private Checkbox tcqb=new Checkbox("全部",cbg,false);
//颜色选择
   private Panel colorpl;//选择颜色窗口
   private CheckboxGroup colorbg = new CheckboxGroup();
   private Checkbox [] colorbox=new Checkbox [22];  
   private Panel dangqiancolorpl;
   private Canvas dqc=new Canvas();
   private int tczhuangtai=0;//是否拖出窗口的状态变量
   private int coloredit=0;//是否可编辑

   //初始化完成标志，为1时才重画
   private int kxflag=0;
 
   private int width, height, top,texttop;
    private double da11,da12,da13,da21,da22,da23,da31,da32,da33;
    private double m_a11,m_a12,m_a13,m_a21,m_a22,m_a23,m_a31,m_a32,m_a33;
    private double factor_x, factor_y;//模型单位与屏幕坐标的比例
    private double xx0, yy0;//屏幕上的模型中心
    private int order;
    private int LineW;
    //面信息
    private MianXZ[] Mxz=new MianXZ[21]; 
     private Pice [] Cube;//拼块
    private Pice [] Cubebf;//定义副本，用来初始化使用
    private int[] XCube;//索引
    private int [] XCubebf;
    private int [] Mxzzhuandongt=new int[21];
    private double jianxi =0.005;//间隙
    private int zkuaishu;//块数
    
    private int bianshuxing=1;//由bianshuxing参数设定：Y为1，N为0
    private int [] Locked=new int[20];//各面锁定状态，取值0-2

    private Point3d[] dd = new Point3d[30]; //存储转动
   private Point3d[] dc = new Point3d[30]; //存储方块中点位置在最终显示时的3d坐标
   
   private Point3d[] dt = new Point3d[30];  //存储方块中点到各边中点位置
   private boolean painted;
    
    //索引面数字描述：
    private int[]mianzhishi={0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19};
    private int [] m_mianzhishi=new int[20];
    private int m_speedC=8;
   private int buttonBar;
   private int buttonHeight;//按钮条高度
   private boolean drawButtons=true;//是否画按钮条
   private int textHeight, tishiHeight;
   private boolean outlined = false;
    private int  lines;//每页显示的公式行数
    private int gongshiye,DYgongshi;
    private Color bgColor, bgColor2, hlColor, buttonBgColor;
    private int [] hex=new int[6];
    private boolean hlflag;

    //公式解析存储  
    private int MoveNum=0;//步数
    private int MoveDNum=0;//说明段数
    private int MkuohaoNum=0;//括号数
   private String [] Moves ;
    private String [] Mshuoming ;
   private int [][] MoveBS ;
   private int [][] MoveKH ;
   
   private int Mtop;

   //初始化存储
    private int InitMoveNum=0;//步数
    private int InitMoveDNum=0;
    private int IMkuohaoNum=0;
   private String [] InitMoves ;
   private int [][] InitMoveBS ;
    private int [][] InitMoveKH ;
   
   //显示公式
   private int FormulaNum=0;
    private int Ftop;
    private int MoveIndex;
  
    
    //明码显示内容定义
    private String gongshi;
   private int moweiweizhi;//公式尾位置
   private int chshiweizhi;//初始位置
    
   private boolean animating;
   private Thread animThread = null;
 
 
 
  private int moveDir; 
  private boolean interrupted;
  private boolean doFormula;
  private boolean edited;
 private  boolean Formulaend;
 private int olddir;
    private String initScript;
    static int controlkey;

    public void init() {  
        kxflag=0;//初始化完成前不重画
        order=0;
        String  paramString = getParameter("Order");
        if (paramString != null) {
            int i=0;
            for (int i1=0;i1<paramString.length();i1++){ 
                if((paramString.charAt(i1)>='0')&&(paramString.charAt(i1)<='9'))
                    i=i*10+(paramString.charAt(i1)-'0');
            }
        // Digits are collected from anywhere in the parameter and all other characters are
        // skipped, so "1x2" reads as 12; a value of 18 or more leaves order at 0.
        if(i>=0&&i<18) order=i;
        }
        
        LineW=4;//画线的线宽
        bianshuxing=0;
        paramString = getParameter("bianshuxing");
        if (paramString != null) 
             if("Y".equalsIgnoreCase(paramString)) bianshuxing=1;
             else if("N".equalsIgnoreCase(paramString)) bianshuxing=0;
        // Lower bianshuxing gives a larger gap between pieces; with edges shown (Y) the gap is
        // made almost zero.
        if(bianshuxing==0) jianxi =0.005;
        else jianxi =0.0001;
        //locked
        for(int i=0;i<20;i++) Locked[i]=0;
        paramString = getParameter("locked");
        // At most the first 20 characters are read, one per face; characters outside '0'..'2'
        // leave that face at 0.
        if (paramString != null)
            for(int i=0;i<(paramString.length()<20?paramString.length():20);i++)
                if((paramString.charAt(i)>='0')&&(paramString.charAt(i)<='2'))
                    Locked[i]=paramString.charAt(i)-'0';
           // The pieces must exist before the Face parameters below assign colours to their
           // facelets.
           makepoint();
            makecube();
            
            for (int i=0;i<30;i++){
             dd[i] = new Point3d();
             dc[i] = new Point3d();
             dt[i] = new Point3d();
            }
        
        //公式解析
            Mtop=-1;Ftop=-1;
        paramString = getParameter("Formula");
        if (paramString != null){
            gongshi=paramString+"";
            getFormula(paramString);
        }else{
            gongshi="";
        
        }
        
        
        DYgongshi=0;
     paramString = getParameter("script");//额外给定操作，Script 字段赋值的内容
      if (paramString != null)
          getMoves(paramString);
        
       paramString = getParameter("fonttype");
      if (paramString != null && !"0".equals(paramString)){
            outlined = true;
         } else{
             outlined = false;
         }
       //背景色
        paramString = getParameter("bgcolor");
        // Each pair of hex digits gives one channel, e.g. "f0dcff" gives 15*16+0=240,
        // 13*16+12=220, 15*16+15=255. A character that is not a hex digit keeps the value left in
        // hex[] from the previous parameter.
        if (paramString != null  && paramString.length()==6){
         for(int i=0;i<6;i++)
            for(int j=0;j<16;j++)
                if(Character.toLowerCase(paramString.charAt(i))==("0123456789abcdef").charAt(j))
                    {hex[i]=j;break;}
         bgColor=new Color(hex[0]*16+hex[1],hex[2]*16+hex[3],hex[4]*16+hex[5]);
         }else{
            bgColor=new Color(240,220,255);
         }
        
       //按钮背景色（可能与背景一致或不同）
        paramString = getParameter("butbgcolor");
        if (paramString != null  && paramString.length()==6){
         for(int i=0;i<6;i++)
            for(int j=0;j<16;j++)
                if(Character.toLowerCase(paramString.charAt(i))==("0123456789abcdef").charAt(j))
                    {hex[i]=j;break;}
         buttonBgColor=new Color(hex[0]*16+hex[1],hex[2]*16+hex[3],hex[4]*16+hex[5]);
         }else{
            // The button bar defaults to the background colour, so this must run after bgColor is
            // set.
            buttonBgColor=bgColor;
        }
        //高亮色，默认红色
        
        paramString = getParameter("hlcolor");
        if (paramString != null  && paramString.length()==6){
         for(int i=0;i<6;i++)
            for(int j=0;j<16;j++)
                if(Character.toLowerCase(paramString.charAt(i))==("0123456789abcdef").charAt(j))
                    {hex[i]=j;break;}
         hlColor=new Color(hex[0]*16+hex[1],hex[2]*16+hex[3],hex[4]*16+hex[5]);
         }else{
            hlColor=Color.RED;
        }
        //第二背景色，默认同背景色
        paramString = getParameter("bgColor2");
        if (paramString != null  && paramString.length()==6){
         for(int i=0;i<6;i++)
            for(int j=0;j<16;j++)
                if(Character.toLowerCase(paramString.charAt(i))==("0123456789abcdef").charAt(j))
                    {hex[i]=j;break;}
         bgColor2=new Color(hex[0]*16+hex[1],hex[2]*16+hex[3],hex[4]*16+hex[5]);
         }else{
         bgColor2=bgColor;
        }
        //自定义颜色，每6位十六进制为一种，最多16种
        
        paramString = getParameter("colors");
        if (paramString != null ){
           // Only whole 6-character groups are used, and at most 16, so trailing characters
           // shorter than a group are ignored.
           for(int i=0;i<16&&i<(paramString.length()/6);i++){
                for(int k=0;k<6;k++)
                    for(int j=0;j<16;j++)
                        if(Character.toLowerCase(paramString.charAt(6*i+k))==("0123456789abcdef").charAt(j))
                            {hex[k]=j;
                            break;}
                colors[i][0]=hex[0]*16+hex[1];
                colors[i][1]=hex[2]*16+hex[3];
                colors[i][2]=hex[4]*16+hex[5];
            }
        }
        int i=0;
        paramString = getParameter("Speed");
        int j=0;
        if (paramString != null){
            for (int k=0;k<paramString.length();k++){ 
                if((paramString.charAt(k)>='0')&&(paramString.charAt(k)<='9'))
                    j=j*10+(paramString.charAt(k)-'0');
            }
            // Only values 2 to 19 replace the default speed of 8.
            if(j>1&&j<20) m_speedC=j;
        }
        
        //coloredit   是否交互改变颜色
        coloredit=0;
        paramString = getParameter("coloredit");
        if (paramString != null  && "Y".equalsIgnoreCase(paramString))coloredit=1;
        
        //各面颜色：每个字符依次为该面一块的颜色编号
        for (i=0;i<20;i++) {
            // Parameter names FaceA to FaceT select faces 1 to 20; the loop reaches only the first
            // 20 letters of the string.
            paramString = getParameter("Face"+"ABCDEFGHIJKLMNOPQRSTabcdefghijklmnopqrst".charAt(i));
            if (paramString != null ){
                j=0;
                 for(int k=0;k<zkuaishu;k++)  
                  for (int l=0;l<Cube[k].ms;l++)  
       if(Cube[k].fp[l].mian==i+1)
         {
             // Characters are used in piece order for the facelets on face i+1; extra characters
             // are ignored, and missing ones leave the existing colour.
             if(j<paramString.length()){
                 // The colour index ranges 0 to 21, matching the 22 colour boxes; an unknown
                 // character gives -1 and the colour is kept.
                 int c=("0123456789abcdefghijkl").indexOf(paramString.charAt(j)) ;
                 j++;            
                 if(c>=0)  Cube[k].fp[l].c=c;
        }
         }
            }
         }  
      
        //初始公式
        paramString = getParameter("initScript");
        if (paramString != null){
            initScript=paramString+"";
            getInitMoves(paramString);
            // The initial moves are applied before the view is rotated and before the starting
            // state is saved below, so Reset returns to the scrambled state.
            doInitMove();
        }
        //先旋转视角
         SpinZ(-18); SpinX(-20);
        //只给了初始公式时，以其逆序作为演示公式
        if(MoveNum==0 && InitMoveNum!=0){
            MoveNum=InitMoveNum;
            MoveDNum=InitMoveDNum;
            MkuohaoNum=IMkuohaoNum;
            Moves=new String [MoveNum+2];
            Mshuoming =new String [MoveDNum+2];
            MoveBS =new int [MoveDNum+2][2];
            MoveKH =new int [MkuohaoNum+2][4];
            for(j=0;j<MkuohaoNum+2;j++) {MoveKH[j][0] =-1;MoveKH[j][1] =-1;}//默认定义设为全未定义
            for(j=0;j<MoveNum;j++){
                if(InitMoves[MoveNum-j-1].charAt(0)=='['){
                    i=InitMoves[MoveNum-j-1].indexOf(']');
                    Moves[j]=InitMoves[MoveNum-j-1].substring(0,i+1);
                    // A bracketed move that already ends in ' has the quote dropped, and any other
                    // gets one added, so each step undoes the matching initial step.
                    if(InitMoves[MoveNum-j-1].charAt(i+1) =='\'')
                        Moves[j]=Moves[j]+";";//原为逆操作则去掉'
                    else Moves[j]=Moves[j]+"';";//否则加上'
                }
                else { Moves[j]=Fmove(InitMoves,MoveNum-j-1);}            
            }
            for(j=0;j<MoveDNum+2;j++) Mshuoming[j]="";
            //括号范围按逆序重新编号
            i=0;
            // Brackets are renumbered from the end, so a range [a,b] in the initial script becomes
            // [MoveNum-b, MoveNum-a]. With 10 moves, [2,5] becomes [5,8].
            for(j=MoveNum; j>0; j--)
                for(int k=0;k<MkuohaoNum;k++){
                    if(InitMoveKH[k][1]==j){
                        MoveKH[i][0]=MoveNum-InitMoveKH[k][1];
                        MoveKH[i][1]=MoveNum-InitMoveKH[k][0];
                        MoveKH[i][2]=InitMoveKH[k][2];
                        MoveKH[i][3]=0 ;   
                        i++;
                    }
                }
            MoveBS[0][0]=0;
            MoveBS[0][1]=0;
            for(j=1;j<MoveDNum+1;j++){
                // Section boundaries are mirrored the same way, counted from the end of the moves
                // and of the brackets.
                MoveBS[j][0]=MoveNum-InitMoveBS[MoveDNum-j][0];
                MoveBS[j][1]=MkuohaoNum-InitMoveBS[MoveDNum-j][1];
            }       
        }

      //按钮条处理
        buttonBar=1;
         buttonHeight=13;
        paramString = getParameter("buttonbar");
        if ("0".equals(paramString)){ buttonBar=0; buttonHeight=0;}
        else if ("1".equals(paramString))  buttonBar=1;
        else if ("2".equals(paramString)||Moves==null ) buttonBar=2;
      
        new Dimension();
        Dimension size = getSize();
        width = size.width;
        height = size.height;
        texttop=size.height;
        int usewidth=width-30;
     
        // getGraphics() needs the applet to be displayable at this point; the font height sets the
        // size of every text row.
        textHeight=getGraphics().getFontMetrics().getHeight();
        top=2*textHeight;
        tishiHeight=0;

        
        if(MoveNum>0) {
            tishiHeight=textHeight ;
          top=top+textHeight ;
            if(FormulaNum>0) tishiHeight=tishiHeight+textHeight;
          
        }//表明有公式        
        if(tishiHeight!=0)tishiHeight=tishiHeight+2;

        // The cube area is what remains of the applet height after the title rows, the prompt rows
        // and the button bar.
        height=height-top-buttonHeight-tishiHeight;
     
        xx0=usewidth/2;
        yy0=height/2;
        //先确定默认显示公式行数

        lines=height/textHeight-4;
        gongshiye=0;
 
        // The smaller of the drawing width and height sets the scale, so the cube fits both ways;
        // with 30 pixels kept for the side markers.
        if(height < usewidth) usewidth = height;
 
       factor_x = usewidth / 2;
        
        factor_y = usewidth / 2;

        //没有公式时可随机打乱
         if(MoveNum==0){
            initScript=null;
            paramString = getParameter("Random");
         if (paramString != null  )
           if("Y".equalsIgnoreCase(paramString)) disturb();
        }

        //保存初始状态
        Cubebf = new Pice [zkuaishu] ;
        XCubebf= new int[zkuaishu];
        for (i=0;i<zkuaishu;i++) Cubebf[i] = CopyPice(Cube[i]);
        for (i=0;i<zkuaishu;i++)   XCubebf[i] = XCube[i];    
        for (i=0;i<20;i++) Mxzzhuandongt[i] = Mxz[i].zhuandongt;

        m_a11= da11;
     m_a12= da12;
        m_a13= da13;
        m_a21= da21;
        m_a22= da22;
        m_a23= da23;
        m_a31= da31;
        m_a32= da32;
        m_a33= da33;

        
        for (int i1=0;i1<20;i1++) m_mianzhishi[i1]=mianzhishi[i1];
 

        lb=new Label("dd", Label.CENTER);
        lb.setSize(width,20);
        tf=new TextArea("",12,20,TextArea.SCROLLBARS_VERTICAL_ONLY);
        tf.setSize(width,size.height-top-20);

        edited=false;
        // The animation thread starts before the listeners and components are set up, but kxflag
        // stays 0 until the end of init, so no painting happens in between.
        animThread = new Thread(this, "Animator");
        animThread.start();
        addMouseListener(this);
        addMouseMotionListener(this);
        addKeyListener(this);
        tf.addKeyListener(this);
        painted = true;
        hlflag=false;
        Formulaend = false;
 
        olddir=1;
        moveDir=1;
        MoveIndex=0;
        controlkey=0;

        // With a null layout, BorderLayout.CENTER in the add calls below has no effect; each
        // component is placed by setLocation.
        setLayout(null);

        add(tf,BorderLayout.CENTER);
        add(lb,BorderLayout.CENTER);
        tf.setLocation(0,texttop);
        tf.setVisible(true);
        lb.setVisible(true);
        lb.setLocation(0,texttop);
        
       //选查看面
        pl=new Panel();
        pl.setLayout(new GridLayout(3,1));
        pl.add(tcdk);pl.add(tczm);pl.add(tcqb);
        tcdk.addKeyListener(this); tczm.addKeyListener(this);  tcqb.addKeyListener(this);
        tcdk.addItemListener(this);  tczm.addItemListener(this); tcqb.addItemListener(this);
        add(pl,BorderLayout.CENTER);
        pl.setSize(60,60);
        pl.setVisible(false);//初始状态为不可视
        pl.setLocation(5,texttop-100); 
       //选颜色
        colorpl=new Panel();
        colorpl.setLayout(new GridLayout(1,22));
        for (int i1=0;i1<22;i1++)  {
            // Exactly one box in the group starts selected, the second colour.
            colorbox[i1] =new Checkbox ( "",colorbg, (i1==1) ? true:false);//默认选中第二种颜色
            colorbox[i1].setBackground(new Color(colors[i1][0],colors[i1][1],colors[i1][2]));
            colorpl.add( colorbox[i1]); 
            colorbox[i1].addItemListener(this); 
            colorbox[i1].addKeyListener(this);
        }
        add(colorpl,BorderLayout.CENTER);
        colorpl.setSize(width-20,20);
        colorpl.setVisible(false);//初始状态为不可视
        colorpl.setLocation(10,top); 
        dangqiancolorpl=new Panel();
        dqc.setSize(60,60);
        dangqiancolorpl.setSize(60,80);
        dangqiancolorpl.add(new Label("填充色"));
        dangqiancolorpl.add(dqc);
        add(dangqiancolorpl,BorderLayout.CENTER);
        dangqiancolorpl.setLocation(10,top+20); 
        dangqiancolorpl.setVisible(false);//初始状态为不可视
       
     tczhuangtai=0;
       // This must be the last step, since repaint and update draw nothing until it is set.
       kxflag=1;//初始化结束后才允许重画
        

    }

 public void destroy() {
        removeMouseListener(this);
        removeMouseMotionListener(this);
        tf.removeKeyListener(this);
        removeKeyListener(this);
    }


    public void paint(Graphics g) {
 
  if(!animating){
      int x=(width-g.getFontMetrics().stringWidth("二十面体转面魔方动画演示软件   版本 1.2")) / 2;
   if(x<0)x=0;
   drawString(g,"二十面体转面魔方动画演示软件   版本 1.2",x,1*textHeight);
      x=(width-g.getFontMetrics().stringWidth("示例单位  示例作者")) / 2;
   if(x<0)x=0;
   drawString(g,"示例单位  示例作者",x,2*textHeight);
   xianshimq(g);
   if(MoveNum>0) {  
     drawMove();
     if (doFormula) {
           drawFormula();
     }
     drawShuoming();
   }
   drawButtons(g);
  }  
 }
    
   public void xianshigongshiye(Graphics g){

        g.setColor(Color.black);//黑色 
        if(DYgongshi==0) drawString( g,"[◇]",width-30,textHeight);
        else  drawString( g,"[■]",width-30,textHeight) ;
        if (moweiweizhi>chshiweizhi)
            drawString( g," ← ",width-30,2*textHeight);
        //有前页时显示上翻标记
        if(gongshiye>0) 
           drawString( g," ▲ ",width-30,3*textHeight);
        // Only the last page may be short. For example, with 10 lines per page and 23 formulas,
        // page 2 shows 23-20=3 entries.
        int k=lines;

        //本页各条公式的序号
        if(FormulaNum>0){
            if((gongshiye+1)*lines>=FormulaNum) k=FormulaNum-gongshiye*lines;
            for(int i=0;i<k;i++)
                drawString( g,"["+(gongshiye*lines+i+1)+"]",width-30,(4+i)*textHeight);
        }    
        
        //有后页时显示下翻标记
        if((gongshiye+1)*lines<FormulaNum) 
         drawString( g," ▼ ",width-30,(lines+4)*textHeight) ;
    }
    //--------------------------------------------------------------------------------
   public void repaint(){
            // Paints at once with a new Graphics instead of queuing a repaint; skipped until init
            // has finished.
            if(kxflag==1)paint(getGraphics());
    }     
    public void update(Graphics g){
            if(kxflag==1)paint(g);
  }    
    //--------------------------------------------------------------
    public void start() { };
    public void stop() { };
    /**
     * Waits on animThread's monitor, so a notify on that thread object ends the pause early; an
     * interrupt only sets the flag.
     */
    private void sleep(int mmm) {
        synchronized(animThread) {
            try {
                animThread.wait(mmm);
            } catch (InterruptedException e) { this.interrupted=true;}
      }
    }
}
