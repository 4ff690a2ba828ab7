/*
 * Decodes the reply to getFeaturetteURL. Entry 0 carries the URL string, and entries 1 to 3 carry
 * the user, system and not-found exception structs, each created fresh and filled by its own read.
 * MarketClient reads one instance per call, checks success first, then checks the exceptions in
 * that order. The fields are package-private so the client can inspect them directly.
 */
package com.evernote.carousel;

final class GetFeaturetteUrlResult {
  String success;
  com.evernote.edam.error.UserException userException;
  com.evernote.edam.error.SystemException systemException;
  com.evernote.edam.error.EdamNotFoundException notFoundException;

  GetFeaturetteUrlResult() {
  }

  public void read(com.evernote.thrift.protocol.TProtocol iprot) throws com.evernote.thrift.TException {
    com.evernote.thrift.protocol.TField __field;
    // Entries are read until one whose b is 0 arrives. An entry whose b does not match the
    // expected byte, or whose number is unknown, is passed to TProtocolUtil.a and leaves the
    // matching field null.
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
          if (__field.b == 11) {
            this.success = iprot.o();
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
