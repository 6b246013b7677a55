/*
 * A Processing sketch for a SCARA drawing arm. Each frame, draw() repaints the title and picks one
 * of five screens by page_no: menu, tutorial slides, inverse-kinematics calculator, serial-port
 * picker or servo calibration. mousePressed() tests clicks against the same areas those screens
 * draw and changes page_no. The screens share state through fields: page_no and internal_page_no_2
 * choose what is drawn, pointXX/pointYY carry the clicked target into the calculator, and
 * _portCount and myPort pass the port list and the opened port from the picker to calibration. The
 * picker draws once and halts the loop until a port row is clicked, which opens that port at 9600
 * baud and resumes drawing on the calibration page.
 */
import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.serial.Serial;

public class F1forHELP extends PApplet {



/**
 * Opened only when a port row is clicked on page 4; page 5 writes to it and closes it on HOME.
 */
Serial myPort;   

PFont fontA ;                                //Fonts storage
PFont fontB;

PImage[] slides=new PImage[6];               //slide image storage

int page_no=1;                               //stores the page no                   1: front
/**
 * i, j and k hold the hover growth of the three menu boxes; k is also overwritten with the chosen
 * port index on page 4.
 */
int i,j,k;                                   //hover sizes, selected port index     2: Tutorial
int _portCount;                              //counts serial ports                  3: scara
int rowY;                                                                           //4: Serial_try_catch
String portName ;                                                                  //5: calibration

/**
 * Target point in calculator coordinates, with the origin at the graphics box's bottom-left corner
 * (screen 500,500) and Y pointing up; it starts at (290,200).
 */
int pointXX =290;                            //stores mouse cordinates
int pointYY =200;


/**
 * Servo angles in degrees for calibration; they start at 90 and are kept within 0..180.
 */
int L_A=90;                                 //stores internal code for left
int R_A=90;

int internal_page_no_2=1;                   //page no as required for tutorial

/**
 * Used both as arm lengths in the inverse kinematics and as pixel lengths when the arms are drawn.
 */
int LENGTH_BASE_ARM=340;                     //consist the length of arms
int LENGTH_FORE_ARM=340;


public void settings()
{
  // P3D is needed because the menu draws box() with rotateX and rotateY.
  size(1000,700,P3D);
}

public void setup()
{
  fontA = loadFont("Tahoma-32.vlw");
  fontB=loadFont("Neurochrome.vlw");
  slides[0]=loadImage("slide2.jpg");
  slides[1]=loadImage("slide3.jpg");
  slides[2]=loadImage("slide4.jpg");
  slides[3]=loadImage("slide5.jpg");
  slides[4]=loadImage("slide6.jpg");
  slides[5]=loadImage("slide7.jpg");
}


public void draw()
{
   refresh();
   switch(page_no){
     case 1:
         intro_page();
         break;
     case 2: 
         tutorial();
         break;
     case 3:
         scara_calci();
         break;
     case 4: 
     {
         Serial_try_catch();
         // The port list is drawn once; drawing stays halted until a click on a port row calls
         // loop().
         noLoop();
         break;
     }
     case 5:
         calib_prog();
   }
}



public void mousePressed()
{
   int X=320,Y=350 ;
   
   if(page_no==1){
      
          // These areas mirror intro_page: buttons centred at (320,350), (620,350) and (470,480),
          // each 150 wide and 40 high, ignoring the drawn rotation.
          if( (mouseX>X-75) && (mouseX<X+75) && (mouseY>Y-20) && (mouseY<Y+20)  )
          {
              page_no=2;
          }
          if( (mouseX>X+300-75) && (mouseX<X+300+75) && (mouseY>Y-20) && (mouseY<Y+20)  )
          {
              page_no=3;
          }
          if( (mouseX>X+150-75) && (mouseX<X+150+75) && (mouseY>Y+130-20) && (mouseY<Y+130+20)  )
          {
              page_no=4;
          }   
   }   
   
   else if(page_no==2){
          // Same area as the HOME ellipse drawn by home_key, centred at (900,100).
          if(mouseX>870 && mouseX<930 && mouseY>80 && mouseY<120)
          {
              page_no=1;
          }  
          if(mouseX>800 && mouseX<830 && mouseY>550 && mouseY<580)
          {
              internal_page_no_2++;
          }
          else if(mouseX>170 && mouseX<200 && mouseY>550 && mouseY<580)
          {
              internal_page_no_2--;
          }
          // Keeps the tutorial between page 1 and page 10, so clicking past either end leaves it
          // on that end page.
          internal_page_no_2 = constrain(internal_page_no_2,1,10);         
   }
   
   else if(page_no==3){
          if(mouseX>870 && mouseX<930 && mouseY>80 && mouseY<120)
          {
              page_no=1;
          }
          if(mouseX>500 && mouseX<900 && mouseY>200 && mouseY<500)
          {
              // Maps the click into box coordinates with Y flipped; a click at screen (700,300)
              // gives pointXX=200 and pointYY=200.
              pointXX =mouseX-500;
              pointYY =500-mouseY;
          }
   }
       
   else if(page_no==4){
         if(_portCount>0)
         {
             if( (mouseX>200 && mouseX<300))
             {   
                 // port buttons are drawn 40 apart starting at y=200
                 rowY=200;
                 // Rows run from y=200 to the last row at 200+40*(_portCount-1), which is
                 // _portCount*40+160; this uses the field rowY, not the local one in
                 // Serial_try_catch.
                 while(rowY<=(_portCount*40+160))
                   {  
                        if(mouseY>rowY && mouseY<rowY+30)
                        {
                           // Turns the clicked row's top edge into a port index, since rows sit 40
                           // apart from y=200; for example, rowY=280 gives k=2.
                           k=(rowY-200)/40;
                           myPort = new Serial(this,Serial.list()[k], 9600); 
                           page_no=5;
                           println("=========================");
                           print("Com port selected : ");
                           println(Serial.list()[k]);
                           loop();
                        }
                        rowY=rowY+40;
                   }
               }
          }
   }          
   
   else if(page_no==5){
          if(mouseX>870 && mouseX<930 && mouseY>80 && mouseY<120)
          {
              // Because the port is closed here, choosing calibration again goes back through the
              // port picker, which opens a port anew.
              myPort.clear();
              myPort.stop();
              page_no=1;
          }
   } 
   
}


public void intro_page()
{
   int X=320,Y=350 ;
   // Resetting this on every menu frame makes the tutorial always start at its first page.
   internal_page_no_2=1;
   stroke(75);
   strokeWeight(3);
   textFont(fontA, 22); 
   
   translate(X,Y);
   
   if( (mouseX>X-75) && (mouseX<X+75) && (mouseY>Y-20) && (mouseY<Y+20) ){
      i=60;
   }  
   else {
      i=0;
   }
   if( (mouseX>X+300-75) && (mouseX<X+300+75) && (mouseY>Y-20) && (mouseY<Y+20) )
   {
      j=60;
   }  
   else {
      j=0;
   }
   if( (mouseX>X+150-75) && (mouseX<X+150+75) && (mouseY>Y+130-20) && (mouseY<Y+130+20) )
   {
      k=40;
   }  
   else {
      k=0;
   }
      // Each box is rotated, drawn, rotated back and translated back, so the next box and the end
      // of the method share the same origin.
      rotateY(radians(40));
      fill(255); 
      box(150+i,40+i,40+i);
      fill(0);
      text("Tutorial",-60,10,50+i);
      rotateY(radians(-40));
   
      translate(300,0);
      
      rotateY(radians(-40));
      fill(255); 
      box(150+j,40+j,40+j);
      fill(0);
      text("Scara Calci",-35,10,50+j);
      rotateY(radians(40));
      
      translate(-300,0);
 
      translate(150,130);
      
      // The calibration button tilts by k degrees, so hovering both enlarges it by 40 and tilts it
      // 40 degrees.
      rotateX(radians(k));
      fill(255); 
      box(150+k,40+k,40+k);
      fill(0);
      text("Caliberation",-55,4,50);
      rotateX(radians(-k));
         
      translate(-150,-130);
   
  
   translate(-X,-Y);
}

public void tutorial()
{ 
   
   stroke(75);
   strokeWeight(3); 
   home_key();
     
   // The arrow triangles sit inside the click areas tested in mousePressed: next at x 800..830,
   // previous at x 170..200.
   triangle(800,550,800,580,830,565);                          // cursor for navigation
   triangle(200,550,200,580,170,565);
   
   text(internal_page_no_2,800,200);
   
   switch(internal_page_no_2){
    
           case 1: 
                 fill(125);
                 rect(260,180,480,340);
                 fill(255);
                 textFont(fontA, 25);  
                 textAlign(CENTER);
                 text("Lets learn the LOGIC\n\" behind the screens.\" ",340,300,280,200);
                 break;
           case 2: 
                 fill(240);
                 text(" Consider a point ( X, Y )",340,300,280,200);
                 stroke(248);
                 strokeWeight(8);
                 point(500,350);
                 break;
           case 3: 
                 fill(240);
                 text(" We can draw a line from origin to the point.",340,200,280,200);
                 strokeWeight(3);
                 fill(0xFFF7A814);
                 line(260,520,500,350);
                 stroke(248);
                 strokeWeight(8);
                 point(500,350);
                 strokeWeight(2);
                 line(260,520,260,370);
                 line(260,520,550,520);
                 break;
           case 4:
           case 5:
           case 6: 
           case 7: 
           case 8: 
           case 9: 
                 // Pages 4..9 show slides[0]..slides[5].
                 image(slides[internal_page_no_2-4],260,180);
                 break;
           case 10 :
                 fill(240);
                 textSize(30);
                 text(" End",440,400,280,200);
                 break;  
          
   }
   // Undoes the textAlign(CENTER) set on page 1 so that other screens draw left-aligned.
   textAlign(LEFT) ;
          
}



public void scara_calci()
{
   // These commands must me run in interval- commands follow the co ordinate notations .
   // 0deg is horizontal to the right .
    
  if(mouseX>500 && mouseX<900 && mouseY>200 && mouseY<500)                                      //cursor change mechanism
   {                                    
      cursor(HAND);
   }
   else { 
      cursor(ARROW);
   }
   
   home_key();                                                                                  //home key click
   
   float gpX=pointXX;
   float gpY=pointYY;
  float r=sqrt( gpX*gpX + gpY*gpY );                                                           // r is the distance of point from origin
  float theta;                                                                                 // theta for angle w.r.t. origin
  if(gpX==0)
  theta=PI;
  else
  theta=atan( gpY/gpX);
  // Law of cosines on the triangle formed by the base arm, the forearm and r adds the angle
  // between r and the base arm to theta. With equal 340 arms this is theta+acos(r/680); for
  // (200,200), r≈282.8, theta=45° and acos(0.416)≈65.4°, giving about 110.4°.
  float sh_B_A = theta + acos( ((LENGTH_BASE_ARM*LENGTH_BASE_ARM) + (r*r) - (LENGTH_FORE_ARM*LENGTH_FORE_ARM)  )/(2*LENGTH_BASE_ARM*r) );  //shoulder-base arm angle
  // Interior elbow angle between the two arms, opposite side r; for r≈282.8 the cosine is
  // 151200/231200≈0.654, about 49.2°. For r above 680 the argument leaves -1..1 and acos gives
  // NaN; clicks inside the box keep r at most 500.
  float sh_F_A = acos( ((LENGTH_BASE_ARM*LENGTH_BASE_ARM) + (LENGTH_FORE_ARM*LENGTH_FORE_ARM) - (r*r)  )/(2*LENGTH_FORE_ARM*LENGTH_BASE_ARM) );//shoulder-fore arm angle
  // ===========IMPORTANT  ======================================all angles are in RADIANS.
  
 
 
 translate(-100,-50);
  
  // The translate(-100,-50) around these readouts shifts them up and left, so the servo labels
  // placed at y=700 land at y=650.
  text(" X = ",200,200);
  text(" Y = ",400,200);
  text(" r = ",200,650);
  text(" theta = ",400,650);
  
  text(" base servo angle = ",450,700);
  text(" elbow servo angle = ",750,700);
  
  text(pointXX,250,200);
  text(pointYY,450,200);
  text(r,250,650);
  text(degrees(theta),480,650);
  
  text(degrees(sh_B_A),620,700);
  text(degrees(sh_F_A),920,700);
  
  translate(100,50);
  
  
  
  strokeWeight(6);
  fill(175);
  rect(500,200,400,300);                 //rectangle for graphics
  
  strokeWeight(3);
  // Moves the origin to the box's bottom-left corner; Y is negated when drawing because screen Y
  // grows downward.
  translate(500,500);
  line(0,0,pointXX,(-pointYY) );
  
  strokeWeight(5);
//**********************************************************************FOR BASE ARM
    rotate(-sh_B_A);
    // The base arm is turned by -sh_B_A so that a positive angle opens counter-clockwise on
    // screen.
    fill(245);
    rect(-5,-5,LENGTH_BASE_ARM,13);
    fill(175);
    point(4,2);
    
    // Moves the origin to the elbow at the end of the base arm.
    translate(LENGTH_BASE_ARM, 0);
//***************************************************************FOR FORE ARM
    rotate(PI-sh_F_A);
    fill(245);
    rect(-5,-5,LENGTH_FORE_ARM,13);
    fill(175);
    point(4,2);
    // Undoes the forearm rotation, the elbow translation and the base rotation in reverse order,
    // restoring the origin at (500,500) before the last translate.
    rotate(sh_F_A-PI);
 
     translate(-LENGTH_BASE_ARM, 0);
    rotate(sh_B_A);
 
 translate(-500,-500);
 
}

public void calib_prog()
{
   home_key();
   // Reads the mousePressed flag each frame instead of reacting to the click event, so holding a
   // button keeps stepping the angle once per frame.
   if(mousePressed){
       if(mouseX>220 && mouseX<250 && mouseY>350 && mouseY<380){
          L_A++; 
       }
       else if(mouseX>420 && mouseX<450 && mouseY>350 && mouseY<380){
          L_A--; 
       }
       else if(mouseX>520 && mouseX<550 && mouseY>350 && mouseY<380){
          R_A++; 
       }
       else if(mouseX>720 && mouseX<750 && mouseY>350 && mouseY<380){
          R_A--; 
       } 
   }
   // Clamps both angles to 0..180, the range written to the port as one byte per angle.
   L_A=constrain(L_A,0,180);
   R_A=constrain(R_A,0,180);
   
   fill(0xFF339088);
   text(" Note : Tune such that the servo angles are 90 degrees both. ",210,230);
        fill(175);
        textFont(fontA, 25);
        text(" base servo angle ",270,300);
        text(" elbow servo angle ",570,300);
        rect(220,350,30,30);
        rect(420,350,30,30);
        rect(520,350,30,30);
        rect(720,350,30,30);
        triangle(230,370,240,370,235,360);
        triangle(530,370,540,370,535,360);
        triangle(430,360,440,360,435,370);
        triangle(730,360,740,360,735,370);
        
        text(L_A,320,370);
        text(R_A,620,370);
        textSize(20);
        fill(0xFFE80707);
        text(" angle to be added to servos: ",130,470);
        fill(175);
        text(" base :",220,520);
        text(" elbow :",520,520);
        // Shows the offset from 90; for L_A=95 the base offset is 5.
        text(L_A-90,300,520);
        text(R_A-90,600,520);
        // Each frame sends four bytes: a zero, the base angle, a zero, then the elbow angle;
        // delay(60) spaces these frames out.
        myPort.write(0x00);
        myPort.write(L_A);
        myPort.write(0x00);
        myPort.write(R_A);
        delay(60);
}

public void home_key()
{
   fill(150);
   // The click area tested in mousePressed is 870..930 by 80..120, close to this 70 by 30 ellipse
   // centred at (900,100).
   ellipse(900,100,70,30);
   textFont(fontA, 17);
   fill(255);
   text(" HOME ",875,105);
}


public void refresh()
{
   background(121,195,234);
   background(0);
   textFont(fontB,52);
   fill(255);
   text("SCARA",340,90);
   textFont(fontA, 18);
   text("let me write for you !! ... ",500,125);
}

public void Serial_try_catch()
{ 
   println(Serial.list());
   noFill();
   rect(455,220,320,100);
   fill(150);
   textFont(fontA, 20);
   text("Select the Serial Port connected to the SCARA !!!",470,250,300,100);
   _portCount=0;
   int rowY=200;
                             do {
                                    try{
                                      // Indexing one past the last port throws, and the catch
                                      // stores the marker "madu", which ends the loop.
                                      portName= Serial.list()[_portCount];                    // try catch exception handling
                                    }
                                    catch(Exception e){
                                      portName="madu";
                                    }
                                     if(portName!="madu"){
                                           fill(250);
                                           rect(200,rowY,100,30);
                                           fill(155);
                                           text(portName,215,rowY+23);
                                           rowY=rowY+40; 
                                     }
                                     _portCount=_portCount+1;
                                  }
                                  while(portName!="madu");
                                  // The loop also counts its failing pass; with two ports the
                                  // count ends at 3, so subtracting one gives 2, matching the rows
                                  // drawn at y=200 and 240.
                                  _portCount=_portCount-1;
                                  textFont(fontA, 18);
                                  if(_portCount==0){
                                        text(" No com port found :( ",180,250);
                                        textFont(fontA, 16);
                                        text("Make sure you have connected the arduino board to the system and then restart the drawing board ",180,400,400,300);
                                  }
                                  
}

    static public void main(String args[]) {
        // Starts the sketch by its class name with a light grey window background.
        PApplet.main(new String[] { "--bgcolor=#F0F0F0", "F1forHELP" });
    }
}
