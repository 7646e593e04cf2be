package com.hp.webapp.tablerock.devkit;

//Interface that different type of DebugWriters need to implement.
public interface IDebug {

   // all interface methods must be public
   public void println( String msg );
   /**
    * Every writer must implement all of these display methods as well.
    */
   public void setTitle(String title);
   public void setBounds(int left, int top, int width, int height);
   public void show();
   public void clear();
   public String getText();

}
