/*
 * Decodes the getMarketView reply: entry 0 holds the MarketView, and entries 1 to 3 hold the user,
 * system and not-found exceptions. Each struct is created only when its entry arrives with the
 * expected b, and it then reads its own nested entries from the same protocol. MarketClient checks
 * success first and otherwise throws the first non-null exception.
 */
package com.evernote.carousel;

final class GetMarketViewResult {
  MarketView success;
  com.evernote.edam.error.UserException userException;
  com.evernote.edam.error.SystemException systemException;
  com.evernote.edam.error.EdamNotFoundException notFoundException;

  GetMarketViewResult() {
  }

  public void read(com.evernote.thrift.protocol.TProtocol iprot) throws com.evernote.thrift.TException {
    com.evernote.thrift.protocol.TField __field;
    iprot.d();
    while (true)
    {
      __field = iprot.e();
      if (__field.b == 0) { 
        break;
      }
      switch (__field.c)
      {
        case 0:
          // A fresh MarketView reads its contents from iprot before this loop reads the next
          // entry. If the entry arrives with an unexpected b, it goes to TProtocolUtil.a and
          // success stays null, which MarketClient reports as an unknown result unless an
          // exception field is set.
          if (__field.b == 12) {
            this.success = new MarketView();
            this.success.read(iprot);
          } else { 
            com.evernote.thrift.protocol.TProtocolUtil.a(iprot, __field.b);
          }
          break;
        case 1:
          if (__field.b == 12) {
            this.userException = new com.evernote.edam.error.UserException();
            this.userException.read(iprot);
          } else { 
            com.evernote.thrift.protocol.TProtocolUtil.a(iprot, __field.b);
          }
          break;
        case 2:
          if (__field.b == 12) {
            this.systemException = new com.evernote.edam.error.SystemException();
            this.systemException.read(iprot);
          } else { 
            com.evernote.thrift.protocol.TProtocolUtil.a(iprot, __field.b);
          }
          break;
        case 3:
          if (__field.b == 12) {
            this.notFoundException = new com.evernote.edam.error.EdamNotFoundException();
            this.notFoundException.read(iprot);
          } else { 
            com.evernote.thrift.protocol.TProtocolUtil.a(iprot, __field.b);
          }
          break;
        default:
          com.evernote.thrift.protocol.TProtocolUtil.a(iprot, __field.b);
          break;
      }
    }
  }

}
