/*
 * Declares an abstract contract with no fields or method bodies: each member is an abstract
 * accessor returning a ChoiceAdapter, RecordSnapshot, ParseContext or BaseRecordParent. Concrete
 * subclasses decide every returned value and whether it is stored or rebuilt. No call order is
 * enforced here.
 */
package app.codec.parse.nodes;

import app.app.adapter.ChoiceAdapter;

public abstract class BaseRecordParent {
    public abstract ChoiceAdapter primaryAdapter();

    public abstract ChoiceAdapter secondaryAdapter();

    /**
     * The only member taking an argument; whether it returns this instance or a new one, and how
     * the result relates to contextA, is left to the subclass.
     */
    public abstract BaseRecordParent bindContext(ParseContext context);

    public abstract ChoiceAdapter tertiaryAdapter();

    public abstract ChoiceAdapter quaternaryAdapter();

    public abstract RecordSnapshot snapshotA();

    public abstract ChoiceAdapter adapterA();

    public abstract RecordSnapshot snapshotB();

    public abstract ParseContext contextA();

    public abstract ChoiceAdapter adapterB();

    public abstract ChoiceAdapter adapterC();

    public abstract RecordSnapshot snapshotC();

    public abstract ChoiceAdapter adapterD();

    public abstract ChoiceAdapter adapterE();

    public abstract RecordSnapshot snapshotD();

    public abstract RecordSnapshot snapshotE();

    /**
     * Returns the same abstract type, so callers can step from one parent to another; nothing here
     * bounds the depth.
     */
    public abstract BaseRecordParent nestedParser();

    public abstract ChoiceAdapter adapterF();

    public abstract ChoiceAdapter adapterG();

    public abstract RecordSnapshot snapshotF();

    public abstract ChoiceAdapter adapterH();

    public abstract ChoiceAdapter adapterI();

    public abstract ChoiceAdapter adapterJ();

    public abstract ChoiceAdapter adapterK();

    public abstract RecordSnapshot snapshotG();

    public abstract ChoiceAdapter adapterL();

    public abstract RecordSnapshot snapshotH();

    public abstract RecordSnapshot snapshotI();

    public abstract ChoiceAdapter adapterM();

    public abstract ChoiceAdapter adapterN();

    public abstract RecordSnapshot snapshotJ();

    public abstract ChoiceAdapter adapterO();

    public abstract ChoiceAdapter adapterP();

    public abstract ChoiceAdapter adapterQ();

    public abstract ChoiceAdapter adapterR();

    public abstract RecordSnapshot snapshotK();

    public abstract RecordSnapshot snapshotL();

    public abstract ChoiceAdapter adapterS();
}
