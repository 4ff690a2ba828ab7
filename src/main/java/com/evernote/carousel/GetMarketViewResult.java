package com.evernote.carousel;

/**
 * Holds either the MarketView or one of three exceptions read from the reply.
 */
final class GetMarketViewResult {
  MarketView success;
  com.evernote.api.error.UserException userException;
  com.evernote.api.error.SystemException systemException;
  com.evernote.api.error.EdamNotFoundException notFoundException;

  GetMarketViewResult() {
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
        // The MarketView is a nested struct, so a new instance reads itself from the same stream.
        case 0:
          if (__field.b == 12) {
            this.success = new MarketView();
            this.success.read(iprot);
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
