/*
 * ParseHandler that ignores every parse event. It only keeps the ParseSource passed to
 * setParseSource and returns it from getParseSource, and that value is null until set. A subclass
 * can override just the events it needs.
 */
package com.hp.hpl.sparta;

public class DefaultParseHandler implements ParseHandler {
    @Override
    public ParseSource getParseSource() {
        return this.parseSource_;
    }

    @Override
    public void startDocument() {
    }

    @Override
    public void endDocument() {
    }

    @Override
    public void startElement(Element element) {
    }

    @Override
    public void endElement(Element element) {
    }

    @Override
    public void characters(char[] chars, int n, int n2) {
    }

    @Override
    public void setParseSource(ParseSource parseSource) {
        this.parseSource_ = parseSource;
    }

    public ParseSource parseSource_ = null;
}
