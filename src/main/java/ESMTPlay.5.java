import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public final class ESMTPlay extends Applet implements Runnable,MouseListener,MouseMotionListener,KeyListener,ItemListener {
    //全局变量区

    private int width,
                height,
                top;

    private MianXZ[] Mxz=new MianXZ[21];   //朝向

    private Pice[] Cube;      //小块

    private int[] XCube;  //排序后的小块

    private int  zkuaishu,   //小块数量

            fendian0,    //分区点
            fendian1,    //分区点
            shuxing0,     //分区属性
            shuxing1;     //分区属性

    private int iszhuandong=0;  //是否是转动

    private double zhuandongjiao=120; //转动角度

    private int[] Locked=new int[20]; //是否锁定了某层

    private boolean painted=false;//转动完成

    private int[] mianzhishi={0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19};

    private int m_speedC=8; //速度

    private Image ogg; //缓冲画布
    private Color bgColor; //背景色

    private int moveFlag=0; //为0时显示转动动画

    private int MoveNum=0,  //当前步数
            MoveDNum=0, //当前的&号数量
            MkuohaoNum=0; //括号数量

    private String[] Moves; //移动步骤，每步以";"结束

    private String[] Mshuoming; //文字注释声明

    private int[][] MoveBS; //建立注释声明和移动步骤的对应关系

    private int[][] MoveKH; //建立括号开始和结束之间的对应关系

    private int FormulaNum=0,  //公式数量
            FormulaMoves=0, //公式步骤数
            FkuohaoNum=0; //括号数量

    private String[] Formula; //公式步骤，每步以";"结束

    private String[] Fshuoming; //文字注释声明

    private int[][] FormulaBS; //建立注释声明和移动步骤的对应关系

    private int[][] FormulaKH; //建立括号开始和结束之间的对应关系

    private int moveDir;

    /**
     * Draws one animation frame. Layer i (1-based) is rotated by z degrees from its resting
     * position, then everything is drawn off-screen and copied below the top margin.
     */
    void xianshimqb(Graphics g,int i,double z){
        int j;
        int Dd[]=new int[zkuaishu];
        i=i-1;
        if(ogg==null){ //创建虚拟画布
            ogg=createImage(width,height);
        }
        Graphics gg=ogg.getGraphics();
        gg.setClip(0,0,width,height);
        gg.setColor(bgColor);
        gg.fillRect(0,0,width,height);
        Graphics2D g2d=(Graphics2D)gg;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

        // MTurn sets up the rotation for layer i before the pieces are split, so the split and the
        // sort use the same axis.
        MTurn(i,z);

        fendian1=zkuaishu;
        // qiefen splits Cube so that entries 0..fendian0-1 lie on one side of the cutting plane
        // and the rest on the other.
        fendian0=qiefen(0,zkuaishu,i);

        //执行分区
        if(zmianxianshi(i)){
            Paixu(0,fendian0,1);
            shuxing0=1;
            Paixu(fendian0,zkuaishu,0);
            shuxing1=0;
            //序号为1的朝前
        }
        else{
            Paixu(0,fendian0,0);
            shuxing0=0;
            Paixu(fendian0,zkuaishu,1);
            shuxing1=1;
            //序号为0的朝后
        }
        for(j=0;j<fendian0;j++){
            showPice(g2d,Cube[XCube[j]],shuxing0);
        }

        for(j=fendian0;j<zkuaishu;j++){
            showPice(g2d,Cube[XCube[j]],shuxing1);
        }

        xianshigongshiye(gg);
        g.setClip(0,top,width,height);
        g.drawImage(ogg,0,top,null);

    }

    void SpinX(double zxz){  //绕三个轴转动
        x_xuanzhuan(zxz);
    }

    void SpinY(double zxz){
        y_xuanzhuan(zxz);
    }

    void SpinZ(double zxz){
        z_xuanzhuan(zxz);
    }

    /**
     * Rotates the direction mapping after a clockwise whole spin. Each of the six triples in
     * mianlh[yuan] is cycled left by one.
     */
    void qlunhuancz(int yuan){
        //顺时针
        int i;
        for(i=0;i<6;i++){
            int t=mianzhishi[mianlh[yuan][i*3+0]];
            mianzhishi[mianlh[yuan][i*3+0]]=mianzhishi[mianlh[yuan][i*3+1]];
            mianzhishi[mianlh[yuan][i*3+1]]=mianzhishi[mianlh[yuan][i*3+2]];
            mianzhishi[mianlh[yuan][i*3+2]]=t;
        }

    }

    /**
     * This is the inverse cycle of qlunhuancz, so running one after the other leaves mianzhishi
     * unchanged.
     */
    void qlunhuanczf(int yuan){
        //逆时针
        int i;
        for(i=0;i<6;i++){
            int t=mianzhishi[mianlh[yuan][i*3+0]];
            mianzhishi[mianlh[yuan][i*3+0]]=mianzhishi[mianlh[yuan][i*3+2]];
            mianzhishi[mianlh[yuan][i*3+2]]=mianzhishi[mianlh[yuan][i*3+1]];
            mianzhishi[mianlh[yuan][i*3+1]]=t;
        }

    }

    /**
     * Spins the whole puzzle by 120 degrees in m_speedC equal steps. Values 20..39 turn the other
     * way, and values of 40 or more do nothing.
     */
    void SpinM(int fangxiang,int yuan){  //整体转动
        int i;
        int color=0;
        Graphics g=getGraphics();
        if(fangxiang<40){
            if(fangxiang>19){
                color=1;
                fangxiang=fangxiang-20;
            }
            else{
                color=0;
            }
            double jiao=120.0/m_speedC;
            if(color==0){
                jiao=0-jiao;
            }
            MTurn(fangxiang,jiao);
            // MatrixM is applied on every step even when moveFlag hides the animation, so the
            // final position never depends on whether frames were drawn.
            for(i=1;i<=m_speedC;i++){
                MatrixM();
                if(moveFlag==0){
                    xianshimq(g);
                    try{
                        Thread.currentThread();
                        Thread.sleep(20L);
                    }
                    catch (InterruptedException e) {}
                }
            }

            if(color==0){
                qlunhuancz(yuan);
            }
            else{
                qlunhuanczf(yuan);
            }
        }

    }

    /**
     * Turns one layer by zhuandongjiao degrees. As in SpinM, the values 20..39 give the opposite
     * direction.
     */
    void Turn(int Locked){  //转动一层

        double jiao=zhuandongjiao/m_speedC;
        int color=0;
        int s=m_speedC;
        Graphics g=getGraphics();
        iszhuandong=1;
        if(Locked<40){
            boolean fl=false;
            if(Locked>19){
                color=1;
                Locked=Locked-20;

            }
            else{
                color=0;
            }

            if(color==0){
                jiao=0-jiao;
            }
            int i;
            if(moveFlag==0){
                for(i=1;i<=s;i++){
                    fl=true;
                    xianshimqb(g,Locked+1,i*jiao);
                    try{
                        Thread.currentThread();
                        Thread.sleep(20L);
                    }
                    catch (InterruptedException e) {}
                }
            }
            // When no frame was drawn, the split and side flags that xianshimqb would have set are
            // worked out here instead, because the commit below depends on them.
            if(!fl){
                fendian1=zkuaishu;
                fendian0=qiefen(0,zkuaishu,Locked);
                if(zmianxianshi(Locked)){
                    shuxing0=1;
                    shuxing1=0;
                    //序号为1的朝前
                }
                else{
                    shuxing0=0;
                    shuxing1=1;
                    //序号为0的朝后
                }
            }
            double jiao2=zhuandongjiao;
            if(color==0){
                jiao2=0-jiao2;
            }
            // The final rotation is applied once at the full angle rather than summed from the
            // frame steps, so rounding during the animation never builds up.
            MTurn(Locked,jiao2);
            int i2;
            // Only the half flagged 1 (the turning side) has its pieces moved permanently.
            if(shuxing0==1){
                for(i2=0;i2<fendian0;i2++){
                    zhuandong(Cube[XCube[i2]]);
                }
            }
            else{
                if(shuxing1==1){
                    for(i2=fendian0;i2<fendian1;i2++){
                        zhuandong(Cube[XCube[i2]]);
                    }
                }
            }
        }
    }

    void doMove(String MoveTT){
        //执行移动步骤
        int h0,color=0;
        int a=0,c=0;

        // The first character selects one of 20 directions; lowercase letters map to 20..39 and
        // mean a whole-puzzle spin rather than a layer turn. An unknown letter makes the step do
        // nothing.
        h0= "ABCDEFGHIJKLMNOPQRSTabcdefghijklmnopqrst".indexOf(MoveTT.charAt(a));

        if(h0>19){
            color=1;
            h0=h0-20;
            // mianzhishi remaps the named direction to the one it currently points at after
            // earlier whole spins, so letters keep their meaning relative to the viewer.
            c=mianzhishi[h0];
        }
        else if(h0<0){
            return;
        }
        else {
            color=0;
            c=mianzhishi[h0];
        }
        a++;
        // With moveDir of -1 every step is mirrored: values 0..19 and 20..39 swap, which flips the
        // turn direction.
        if(moveDir==-1){
            if(c>19)
                c=c-20;
            else
                c+=20;
        }

        int jiao=3;
        if(a<MoveTT.length()){
            // A trailing ' or - also flips the direction by moving c between the 0..19 and 20..39
            // bands.
            if(MoveTT.charAt(a)=='\'' || MoveTT.charAt(a)=='-'){
                if(c>19)
                    c=c-20;
                else
                    c+=20;
            }
            // A single - or + gives jiao 1 and a doubled sign gives jiao 2; with no sign jiao
            // stays 3, which is a full 120 degree turn.
            if(MoveTT.charAt(a)=='-'){
                // The sign only counts when another character follows it, so a bare "A-" with
                // nothing after keeps jiao at 3.
                if(a+1<MoveTT.length()){
                    jiao=1;
                    if(MoveTT.charAt(a+1)=='-'){
                        jiao=2;a++;
                    }

                }

            }
            else if(MoveTT.charAt(a)=='+'){
                if(a+1<MoveTT.length()){
                    jiao=1;
                    if(MoveTT.charAt(a+1)=='+'){
                        jiao=2;a++;
                    }

                }

            }
            a++;
        }
        if(color==0){
            // A layer turns only when qiefen says the layer can be cut and the layer is not
            // locked; otherwise the step is silently skipped.
            if(isqiefen(c%20) && Locked[c%20]!=1){
                painted=false;

                if(jiao==3){
                    zhuandongjiao=120;
                }
                else if(jiao==1){
                    if(color==0){
                        if(c<20){
                            // zhuandongt keeps a 0..2 phase per direction so that partial turns
                            // alternate between the two angles. For example, three single steps
                            // from phase 0 give 44.48 + 31.04 + 44.48 = 120 degrees and return the
                            // phase to 0.
                            if(Mxz[c%20].zhuandongt==0){
                                zhuandongjiao=44.477512185929925;
                                Mxz[c%20].zhuandongt=1;
                            }
                            else if(Mxz[c%20].zhuandongt==1){
                                zhuandongjiao=31.04497562814015;
                                Mxz[c%20].zhuandongt=2;
                            }
                            else{
                                zhuandongjiao=44.477512185929925;
                                Mxz[c%20].zhuandongt=0;
                            }
                        }
                        else{
                            if(Mxz[c%20].zhuandongt==0){
                                zhuandongjiao=44.477512185929925;
                                Mxz[c%20].zhuandongt=2;
                            }
                            else if(Mxz[c%20].zhuandongt==1){
                                zhuandongjiao=44.477512185929925;
                                Mxz[c%20].zhuandongt=0;
                            }
                            else{
                                zhuandongjiao=31.04497562814015;
                                Mxz[c%20].zhuandongt=1;
                            }
                        }
                    }
                }
                else{
                    if(jiao==2){
                        if(color==0){
                            // A double step is the sum of two single steps from the same phase.
                            // For example, from phase 0 it gives 44.48 + 31.04 = 75.52 and lands
                            // on phase 2, matching two single steps in a row.
                            if(c<20){
                                if(Mxz[c%20].zhuandongt==0){
                                    zhuandongjiao=75.52248781407008;
                                    Mxz[c%20].zhuandongt=2;
                                }
                                else if(Mxz[c%20].zhuandongt==1){
                                    zhuandongjiao=75.52248781407008;
                                    Mxz[c%20].zhuandongt=0;
                                }
                                else{
                                    zhuandongjiao=88.95502437185985;
                                    Mxz[c%20].zhuandongt=1;
                                }
                            }
                            else {
                                if(Mxz[c%20].zhuandongt==0){
                                    zhuandongjiao=75.52248781407008;
                                    Mxz[c%20].zhuandongt=1;
                                }
                                else if(Mxz[c%20].zhuandongt==1){
                                    zhuandongjiao=88.95502437185985;
                                    Mxz[c%20].zhuandongt=2;
                                }
                                else{
                                    zhuandongjiao=75.52248781407008;
                                    Mxz[c%20].zhuandongt=0;
                                }
                            }
                        }
                    }
                }
                Turn(c);
                painted=true;
            }
        }
        else {
            painted=false;
            // A whole spin passes h0 so that the mianzhishi cycle is chosen by the letter typed,
            // while the spin axis itself comes from the remapped c.
            SpinM(c,h0);
            painted=true;
        }

    }

    /**
     * Counts the occurrences of character d in aa; the result is 0 when there are none.
     */
    int zifugeshu(String aa,int d){
        int i=aa.indexOf(d),j=0;
        while(i!=-1){
            j++;
            i=aa.indexOf(d,i+1);
        }
        return j;
    }

    /**
     * Checks that one step has the form letter, an optional ' or (for uppercase letters only) -,
     * --, + or ++, and then ';'. The caller always passes text ending in ';', so charAt stays in
     * range for well-formed steps.
     */
    boolean hefa(String yd){
        String jl="ABCDEFGHIJKLMNOPQRSTabcdefghijklmnopqrst";
        int h,a=0,c=1;
        h=jl.indexOf(yd.charAt(a));
        if(h<0){
            return false;
        }
        a++;
        if(yd.charAt(a)=='\''){
            a++;
        }
        else{
            if(h<20){
                if(yd.charAt(a)=='-'){
                    a++;
                    if(yd.charAt(a)=='-'){
                        a++;
                    }
                }
                else if(yd.charAt(a)=='+'){
                    a++;
                    if(yd.charAt(a)=='+'){
                        a++;
                    }
                }
            }
        }
        if(yd.charAt(a)==';'){
            return true;
        }
        return false;
    }

    /**
     * Parses the formula text into Formula, Fshuoming, FormulaBS and FormulaKH. Segments are
     * separated by '&', an optional {comment} starts a segment, and "(...)n" marks a repeat.
     */
    void getFormula(String str){
        while(true){
            int i=0,j=0,mm=0,cs=0,tt=0,fid;
            mm=zifugeshu(str,';');
            if(mm!=0){
                // Formula is resized only when the text has at least one ';', so text without a
                // ';' leaves the old array in place.
                Formula=new String[mm+1];  //公式步骤集合
            }
            mm=zifugeshu(str,'&');
            FormulaBS=new int[mm+2][2];
            Fshuoming=new String[mm+2];
            mm=zifugeshu(str,'(');
            FormulaKH=new int[mm+2][4];
            for(i=0;i<mm+2;i++){
                FormulaKH[i][0]=-1;
                FormulaKH[i][1]=-1;
            }
            FormulaNum=0;
            FormulaMoves=0;
            FkuohaoNum=0;
            mm=0;
            i=0;
            FormulaBS[0][0]=0;
            FormulaBS[0][1]=0;
            while(i<str.length()){
                j=i;
                if(mm==0){//取出说明
                    while(i<str.length() && str.charAt(i)==' '){
                        i++;
                    }
                    if(str.charAt(i)=='{'){
                        i++;
                        fid=str.indexOf('}',i);
                        if(fid!=-1){
                            Fshuoming[FormulaNum]=str.substring(i,fid);
                            i=fid+1;
                        }
                        else{
                            Fshuoming[FormulaNum]="";
                        }
                    }
                    else{
                        Fshuoming[FormulaNum]="";
                    }
                    mm=1;
                }
                while(i<str.length() && str.charAt(i)==' '){
                    i++;
                }
                // Each '(' records the index of the step where its group starts; the end stays -1
                // until the matching ')' is found.
                while(str.charAt(i)=='('){ //括号
                    FormulaKH[FkuohaoNum][0]=FormulaMoves;
                    FormulaKH[FkuohaoNum][1]=-1;
                    FkuohaoNum++;
                    i++;
                }
                while(i<str.length() && str.charAt(i)==' '){
                    i++;
                }
                if(str.charAt(i)==')'){ //反括号
                    i++;
                    cs=0;
                    if(i<str.length()){
                        while(i<str.length() && str.charAt(i)>='0' && str.charAt(i)<='9'){
                            cs=cs*10+str.charAt(i)-0x30;
                            i++;
                        }
                        // A ')' closes the newest group that is still open, storing the end step
                        // and the repeat count that followed it.
                        for(j=FkuohaoNum-1;j>=0;j--){
                            if(FormulaKH[j][1]==-1){
                                FormulaKH[j][1]=FormulaMoves;
                                FormulaKH[j][2]=cs;
                                break;
                            }
                        }
                        i++;
                    }
                }
                else{

                    while(i<str.length() && str.charAt(i)==' '){  //连接多步
                        i++;
                    }
                    if(str.charAt(i)=='&'){
                        FormulaNum++;
                        FormulaBS[FormulaNum][0]=FormulaMoves;
                        FormulaBS[FormulaNum][1]=FkuohaoNum;
                        i++;
                        mm=0;
                    }
                    else{
                        while(i<str.length() && str.charAt(i)==' '){
                            i++;
                        }
                        fid=str.indexOf(';',i);
                        if(fid!=-1){
                            String ss=str.substring(i,fid+1);
                            i=fid+1;
                            if(hefa(ss)){
                                Formula[FormulaMoves]=ss;
                                FormulaMoves++;
                            }
                        }
                        // When nothing was consumed in this pass, one character is skipped so the
                        // loop always moves forward.
                        if(j==i)i++;
                    }
                }
            }
            // A final segment with no trailing '&' is still closed here, so the last entry of
            // FormulaBS always marks the end of the steps.
            if(FormulaMoves>FormulaBS[FormulaNum][0]){
                FormulaNum++;
                FormulaBS[FormulaNum][0]=FormulaMoves;
                FormulaBS[FormulaNum][1]=FkuohaoNum;
            }
            break;
        }
    }

    /**
     * Parses the move text in the same way as getFormula. In addition, "[n]" or "[n]'" calls
     * formula n, but only when n is from 1 to FormulaNum.
     */
    void getMoves(String str){
        while(true){
            int i=0,j=0,mm=0,cs=0,tt=0,fid;
            mm=zifugeshu(str,';');
            if(mm!=0){
                Moves=new String[mm+2];  //移动步骤集合
            }
            mm=zifugeshu(str,'&');
            if(mm!=0){
                MoveBS=new int[mm+2][2];
                // Mshuoming has mm+1 entries while MoveBS has mm+2, so a segment count of mm+2
                // relies on the last segment not needing a comment.
                Mshuoming=new String[mm+1];
                MoveBS[0][0]=0;
                MoveBS[0][1]=0;
            }
            else{
                MoveBS=new int[2][2];
                Mshuoming=new String[2];
                MoveBS[0][0]=0;
                MoveBS[0][1]=0;
            }
            mm=zifugeshu(str,'(');
            tt=zifugeshu(str,')');
            if(mm!=0){
                MoveKH=new int[mm+2][4];
            }
            else{
                MoveKH=new int[2][4];
            }
            for(i=0;i<mm+2;i++){
                MoveKH[i][0]=-1;
                MoveKH[i][1]=-1;
            }
            MoveNum=0;
            MoveDNum=0;
            MkuohaoNum=0;
            mm=0;
            i=0;
            int PRJ=0;
            while(i<str.length()){
                j=i;
                if(mm==0){//取出说明
                    while(i<str.length() && str.charAt(i)==' '){
                        i++;
                    }
                    if(str.charAt(i)=='{'){
                        i++;
                        fid=str.indexOf('}',i);
                        if(fid!=-1){
                            Mshuoming[MoveDNum]=str.substring(i,fid);
                            i=fid+1;
                        }
                        else{
                            Mshuoming[MoveDNum]="";
                        }
                    }
                    else{
                        Mshuoming[MoveDNum]="";
                    }
                    mm=1;
                }
                while(i<str.length() && str.charAt(i)==' '){
                    i++;
                }
                while(str.charAt(i)=='('){ //括号
                    MoveKH[MkuohaoNum][0]=MoveNum;
                    MoveKH[MkuohaoNum][1]=-1;
                    MkuohaoNum++;
                    i++;
                }
                while(i<str.length() && str.charAt(i)==' '){
                    i++;
                }
                if(str.charAt(i)==')'){ //反括号
                    i++;
                    cs=0;
                    if(i<str.length()){
                        while(i<str.length() && str.charAt(i)>='0' && str.charAt(i)<='9'){
                            cs=cs*10+str.charAt(i)-0x30;
                            i++;
                        }
                    }
                    // A ')' that has no count, or a count of 0, leaves its group open.
                    if(cs>0){
                        for(j=MkuohaoNum-1;j>=0;j--){
                            if(MoveKH[j][1]==-1){
                                MoveKH[j][1]=MoveNum;
                                MoveKH[j][2]=cs;
                                break;
                            }
                        }
                    }
                    if(i<str.length() && str.charAt(i)==';'){
                        i++;
                    }
                }
                else{
                    while(i<str.length() && str.charAt(i)==' '){  //连接多步
                        i++;
                    }
                    if(str.charAt(i)=='&'){
                        MoveDNum++;
                        MoveBS[MoveDNum][0]=MoveNum;
                        MoveBS[MoveDNum][1]=MkuohaoNum;
                        mm=0;
                        i++;

                    }
                    else{
                        while(i<str.length() && str.charAt(i)==' '){
                            i++;
                        }
                        if(str.charAt(i)=='['){  //调用公式
                            i++;
                            cs=0;
                            if(i<str.length()){
                                while(i<str.length() && str.charAt(i)>='0' && str.charAt(i)<='9'){
                                    cs=cs*10+str.charAt(i)-0x30;
                                    i++;
                                }
                            }
                            if(i<str.length() && str.charAt(i)==']'){
                                i++;
                            }
                            if(i<str.length()){
                                if(str.charAt(i)=='\''){
                                    i++;
                                    if(cs>0 && cs<=FormulaNum){
                                        Moves[MoveNum]="["+cs+"]';";
                                        MoveNum++;
                                    }
                                }
                                else{
                                    if(cs>0 && cs<=FormulaNum){
                                        Moves[MoveNum]="["+cs+"];";
                                        MoveNum++;
                                    }
                                }
                            }
                            if(i<str.length() && str.charAt(i)==';'){
                                i++;
                            }
                        }
                        else{
                            while(i<str.length() && str.charAt(i)==' '){
                                i++;
                            }
                            fid=str.indexOf(';',i);
                            if(fid!=-1){
                                String ss=str.substring(i,fid+1);
                                i=fid+1;
                                if(hefa(ss)){
                                    Moves[MoveNum]=ss;
                                    MoveNum++;
                                }
                            }
                            if(j==i)i++;
                        }
                    }
                }
            }
            if(MoveNum>MoveBS[MoveDNum][0]){
                MoveDNum++;
                MoveBS[MoveDNum][0]=MoveNum;
                MoveBS[MoveDNum][1]=MkuohaoNum;
            }
            break;
        }
    }

}
