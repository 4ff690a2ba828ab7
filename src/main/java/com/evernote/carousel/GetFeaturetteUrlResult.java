package com.evernote.carousel;

/**
 * Each call fills at most the one field the server sent; the client inspects them in order
 * success, user, system, not found.
 */
final class GetFeaturetteUrlResult {
  String success;
  com.evernote.api.error.UserException userException;
  com.evernote.api.error.SystemException systemException;
  com.evernote.api.error.EdamNotFoundException notFoundException;

  GetFeaturetteUrlResult() {
  }

  public void read(com.evernote.l.a.f iprot) throws com.evernote.l.e {
    com.evernote.l.a.b __field;
    iprot.d();
    while (true)
    {
      __field = iprot.e();
      if (__field.b == 0) { 
        break;
      }
      switch (__field.c)
      {
        // Field 0 is the return value, and ids 1 to 3 are the declared exceptions.
        case 0:
          if (__field.b == 11) {
            this.success = iprot.o();
          } else { 
            com.evernote.l.a.h.a(iprot, __field.b);
          }
          break;
        case 1:
          if (__field.b == 12) {
            this.userException = new com.evernote.api.error.UserException();
            this.userException.read(iprot);
          } else { 
            com.evernote.l.a.h.a(iprot, __field.b);
          }
          break;
        case 2:
          if (__field.b == 12) {
            this.systemException = new com.evernote.api.error.SystemException();
            this.systemException.read(iprot);
          } else { 
            com.evernote.l.a.h.a(iprot, __field.b);
          }
          break;
        case 3:
          if (__field.b == 12) {
            this.notFoundException = new com.evernote.api.error.EdamNotFoundException();
            this.notFoundException.read(iprot);
          } else { 
            com.evernote.l.a.h.a(iprot, __field.b);
          }
          break;
        default:
          com.evernote.l.a.h.a(iprot, __field.b);
          break;
      }
    }
  }
}
