/*
 * Lazily created, synchronized singleton whose only method asks SpeechRecognizer whether speech
 * recognition is available for the given context.
 */
package com.evernote.note.composer;

import android.content.Context;
import android.speech.SpeechRecognizer;

public class TranscriptionUtil 
{
  private static TranscriptionUtil instance = null;
  
  public static synchronized TranscriptionUtil getInstance()
  {
    if (instance == null)
      instance = new TranscriptionUtil();
    
    return instance;
  }

  public boolean isRecognitionAvailable(Context context)
  {
    return SpeechRecognizer.isRecognitionAvailable(context);
  }
}
