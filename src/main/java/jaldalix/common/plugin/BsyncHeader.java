/*
 * Models a sync protocol header as an immutable Wire protobuf message. It has two required enum
 * fields (version and flag), eight optional fields, an int-to-bytes map at tag 255, and any
 * unrecognized fields kept as raw bytes. HeaderBuilder collects values, and buildHeader checks
 * that the required fields are present. HeaderAdapter decodes wire bytes into a builder, and
 * encodes the fields in tag order followed by the unknown bytes. Many methods first call
 * PatchProxy with the class's changeQuickRedirect and return its result when it is non-null, so
 * their own body runs only when that call yields null.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.IOException;
import java.util.Map;

import okio.ByteString;

/**
 * version：协议版本号，必填。
 * flag：数据传输类型，必填。
 * uid：user id。
 * did：device id。
 * sync_id：同步 id。
 * bucket：数据所属的 bucket。
 * package：包类型。
 * compression：压缩方式。
 * encryption：加密方式。
 * ts：时间戳。
 * infos：附加的 header 信息（int 键对应字节内容）。
 */
public final class BsyncHeader extends Message<BsyncHeader, BsyncHeader.HeaderBuilder> {
  /**
   * Static hook passed to every PatchProxy.proxy call in the outer class; when such a call returns
   * a non-null result, that result is returned instead of running the method body.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  private static final long serialVersionUID = 0L;

  /**
   * Single adapter instance that each constructor hands to the Message superclass, which uses it
   * for encoding, size, decoding and redaction.
   */
  public static final ProtoAdapter<BsyncHeader> ADAPTER = new HeaderAdapter();
  /**
   * Declared defaults for the proto fields; neither the builder nor the decoder in this class
   * substitutes them, so a field absent from the input stays null on the message.
   */
  public static final SyncVersion DEFAULT_VERSION = SyncVersion.Unknown;
  public static final MessageType DEFAULT_FLAG = MessageType.None;
  public static final String DEFAULT_UID = "";
  public static final String DEFAULT_DID = "";
  public static final Long DEFAULT_SYNC_ID = 0L;
  public static final Bucket DEFAULT_BUCKET = Bucket.Device;
  public static final SyncMode DEFAULT_PACKAGE_TYPE = SyncMode.Normal;
  public static final Compression DEFAULT_COMPRESSION = Compression.Uncompress;
  public static final Encryption DEFAULT_ENCRYPTION = Encryption.Plaintext;
  public static final Long DEFAULT_TS = 0L;

  /**
   * Required: buildHeader throws when version is null, which also happens when the decoded number
   * has no matching enum constant.
   */
  @WireField(
          tag = 1,
          adapter = "com.bytedance.sync.protocal.Version#ADAPTER",
          label = WireField.Label.REQUIRED
  )
  public final SyncVersion version;

  /**
   * Required like version, with the same outcome when the wire number is not a known constant.
   */
  @WireField(
          tag = 2,
          adapter = "com.bytedance.sync.protocal.Flag#ADAPTER",
          label = WireField.Label.REQUIRED
  )
  public final MessageType flag;

  /**
   * Optional; null means absent, and encodeWithTag writes nothing for a null value.
   */
  @WireField(
          tag = 3,
          adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String uid;

  @WireField(
          tag = 4,
          adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String did;

  @WireField(
          tag = 5,
          adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long syncId;

  @WireField(
          tag = 6,
          adapter = "com.bytedance.sync.protocal.Bucket#ADAPTER"
  )
  public final Bucket bucket;

  @WireField(
          tag = 7,
          adapter = "com.bytedance.sync.protocal.PackageType#ADAPTER"
  )
  public final SyncMode packageType;

  @WireField(
          tag = 8,
          adapter = "com.bytedance.sync.protocal.Compression#ADAPTER"
  )
  public final Compression compression;

  @WireField(
          tag = 9,
          adapter = "com.bytedance.sync.protocal.Encryption#ADAPTER"
  )
  public final Encryption encryption;

  @WireField(
          tag = 10,
          adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long ts;

  /**
   * Tag 255 needs a two-byte field key on the wire: (255 << 3) | 2 = 2042, which is above the 127
   * that fits in one varint byte.
   */
  @WireField(
          tag = 255,
          keyAdapter = "com.squareup.wire.ProtoAdapter#INT32",
          adapter = "com.squareup.wire.ProtoAdapter#BYTES"
  )
  public final Map<Integer, ByteString> infos;

  /**
   * Convenience constructor for callers without unknown fields; passing ByteString.EMPTY means
   * equals and encoding see no extra bytes.
   */
  public BsyncHeader(SyncVersion version, MessageType flag, String uid, String did, Long syncId,
                     Bucket bucket, SyncMode packageType,
                     Compression compression, Encryption encryption, Long ts,
                     Map<Integer, ByteString> infos) {
    this(version, flag, uid, did, syncId, bucket, packageType, compression, encryption, ts,
            (Map) ZeusTransformUtils.wrapperContextForParams(infos, Map.class, "jaldalix.plugin.common"), ByteString.EMPTY);
  }

  /**
   * Precondition: version and flag must be non-null, because equals and hashCode call methods on
   * them directly; only buildHeader enforces this before calling here.
   */
  public BsyncHeader(SyncVersion version, MessageType flag, String uid, String did, Long syncId,
                     Bucket bucket, SyncMode packageType,
                     Compression compression, Encryption encryption, Long ts,
                     Map<Integer, ByteString> infos, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.version = version;
    this.flag = flag;
    this.uid = uid;
    this.did = did;
    this.syncId = syncId;
    this.bucket = bucket;
    this.packageType = packageType;
    this.compression = compression;
    this.encryption = encryption;
    this.ts = ts;
    // Internal.immutableCopyOf gives the message its own unmodifiable map, so later changes to the
    // caller's or builder's map do not reach this header.
    this.infos = Internal.immutableCopyOf("infos", (Map) ZeusTransformUtils.wrapperContextForParams(infos, Map.class, "jaldalix.plugin.common"));
  }

  @Override
  public HeaderBuilder newBuilder() {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "cea97016f890b89cf83023967c0b11c7");
    // Falls through to toBuilder, which does the actual copying.
    return proxy != null ? (HeaderBuilder) proxy.result : toBuilder();
  }

  public HeaderBuilder toBuilder() {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "cea97016f890b89cf83023967c0b11c7");
    if (proxy != null) {
      return (HeaderBuilder) proxy.result;
    }
    HeaderBuilder builder = new HeaderBuilder();
    builder.version = this.version;
    builder.flag = this.flag;
    builder.uid = this.uid;
    builder.did = this.did;
    builder.syncId = this.syncId;
    builder.bucket = this.bucket;
    builder.packageType = this.packageType;
    builder.compression = this.compression;
    builder.encryption = this.encryption;
    builder.ts = this.ts;
    // Internal.copyOf hands the builder a mutable map, so edits such as builder.infos.put leave
    // this message's unmodifiable map untouched.
    builder.infos = Internal.copyOf("infos", this.infos);
    // Unknown fields are carried over so a header rebuilt from this builder re-encodes them
    // unchanged.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{other}, this, changeQuickRedirect, false, "d7c48741e2c19d89ffaccd3cea94a11d");
    if (proxy != null) {
      return ((Boolean) proxy.result).booleanValue();
    }
    if (other == this) {
      return true;
    }
    if (!ZeusTransformUtils.instanceOf(other, BsyncHeader.class)) {
      return false;
    }
    BsyncHeader o = (BsyncHeader) ZeusTransformUtils.preCheckCast(other, BsyncHeader.class, "jaldalix.plugin.common");
    // Unknown fields take part in equality, so two headers with identical known fields differ if
    // one carries extra bytes. version, flag and infos are compared with equals directly; the
    // optional fields go through Internal.equals, which treats two nulls as equal.
    return this.unknownFields().equals(o.unknownFields())
            && this.version.equals(o.version)
            && this.flag.equals(o.flag)
            && Internal.equals(this.uid, o.uid)
            && Internal.equals(this.did, o.did)
            && Internal.equals(this.syncId, o.syncId)
            && Internal.equals(this.bucket, o.bucket)
            && Internal.equals(this.packageType, o.packageType)
            && Internal.equals(this.compression, o.compression)
            && Internal.equals(this.encryption, o.encryption)
            && Internal.equals(this.ts, o.ts)
            && this.infos.equals(o.infos);
  }

  @Override
  public int hashCode() {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e1e5db7af2ec0357a5b9a9574fdb571f");
    if (proxy != null) {
      return ((Integer) proxy.result).intValue();
    }
    // this.hashCode is the cache field inherited from Message, and 0 means not yet computed, so a
    // header whose hash really is 0 recomputes on every call.
    int result = this.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies the running value by 37 and adds the next field's hash, with null
      // contributing 0; for example, a running value of 2 followed by a field hash of 5 gives 2 *
      // 37 + 5 = 79.
      result = result * 37 + this.version.hashCode();
      result = result * 37 + this.flag.hashCode();
      result = result * 37 + (this.uid != null ? this.uid.hashCode() : 0);
      result = result * 37 + (this.did != null ? this.did.hashCode() : 0);
      result = result * 37 + (this.syncId != null ? this.syncId.hashCode() : 0);
      result = result * 37 + (this.bucket != null ? this.bucket.hashCode() : 0);
      result = result * 37 + (this.packageType != null ? this.packageType.hashCode() : 0);
      result = result * 37 + (this.compression != null ? this.compression.hashCode() : 0);
      result = result * 37 + (this.encryption != null ? this.encryption.hashCode() : 0);
      result = result * 37 + (this.ts != null ? this.ts.hashCode() : 0);
      result = result * 37 + this.infos.hashCode();
      // Caching is valid because every field is final and infos is unmodifiable.
      this.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "d43265b36e8462e4ceaada590f993e58");
    if (proxy != null) {
      return (String) proxy.result;
    }
    StringBuilder builder = new StringBuilder();
    // Every part starts with ", "; version and flag are always appended, so the buffer holds at
    // least two characters when replace runs at the end.
    builder.append(", version=").append(this.version);
    builder.append(", flag=").append(this.flag);
    if (this.uid != null) {
      builder.append(", uid=").append(this.uid);
    }
    if (this.did != null) {
      builder.append(", did=").append(this.did);
    }
    if (this.syncId != null) {
      builder.append(", sync_id=").append(this.syncId);
    }
    if (this.bucket != null) {
      builder.append(", bucket=").append(this.bucket);
    }
    if (this.packageType != null) {
      builder.append(", package=").append(this.packageType);
    }
    if (this.compression != null) {
      builder.append(", compression=").append(this.compression);
    }
    if (this.encryption != null) {
      builder.append(", encryption=").append(this.encryption);
    }
    if (this.ts != null) {
      builder.append(", ts=").append(this.ts);
    }
    // An empty map is left out, just like a null optional field.
    if (!this.infos.isEmpty()) {
      builder.append(", infos=").append(this.infos);
    }
    // Swaps the leading ", " for the class name, so ", version=A, flag=B" becomes
    // "BsyncHeader{version=A, flag=B}".
    return builder.replace(0, 2, "BsyncHeader{").append('}').toString();
  }

  /**
   * Mutable collector for header fields, filled either by callers or by decodeMessage. Its fields
   * are public so the decoder can add to infos directly. Every setter except setInfos just assigns
   * and returns this for chaining.
   */
  public static final class HeaderBuilder extends Builder<BsyncHeader, HeaderBuilder> {
    public static ChangeQuickRedirect changeQuickRedirect;
    public SyncVersion version;
    public MessageType flag;
    public String uid;
    public String did;
    public Long syncId;
    public Bucket bucket;
    public SyncMode packageType;
    public Compression compression;
    public Encryption encryption;
    public Long ts;
    public Map<Integer, ByteString> infos;

    public HeaderBuilder() {
      // Starts with an empty mutable map so decodeMessage can putAll the entry from each tag-255
      // record without a null check.
      this.infos = Internal.newMutableMap();
    }

    public HeaderBuilder setVersion(SyncVersion version) {
      this.version = version;
      return this;
    }

    public HeaderBuilder setFlag(MessageType flag) {
      this.flag = flag;
      return this;
    }

    public HeaderBuilder setUid(String uid) {
      this.uid = uid;
      return this;
    }

    public HeaderBuilder setDid(String did) {
      this.did = did;
      return this;
    }

    public HeaderBuilder setSyncId(Long syncId) {
      this.syncId = syncId;
      return this;
    }

    public HeaderBuilder setBucket(Bucket bucket) {
      this.bucket = bucket;
      return this;
    }

    public HeaderBuilder setPackageType(SyncMode packageType) {
      this.packageType = packageType;
      return this;
    }

    public HeaderBuilder setCompression(Compression compression) {
      this.compression = compression;
      return this;
    }

    public HeaderBuilder setEncryption(Encryption encryption) {
      this.encryption = encryption;
      return this;
    }

    public HeaderBuilder setTs(Long ts) {
      this.ts = ts;
      return this;
    }

    /**
     * Replaces the whole map instead of merging into it; the given map is held as is until
     * buildHeader copies it into the message.
     */
    public HeaderBuilder setInfos(Map<Integer, ByteString> infos) {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[]{infos}, this, changeQuickRedirect, false, "981312f0cd55f19273c15aac3dcb7f0b");
      if (proxy != null) {
        return (HeaderBuilder) proxy.result;
      }
      Map<Integer, ByteString> infos2 = (Map<Integer, ByteString>) ZeusTransformUtils.wrapperContextForParams(infos, Map.class, "jaldalix.plugin.common");
      // Rejects a null map or null keys and values before storing it.
      Internal.checkElementsNotNull(infos2);
      this.infos = infos2;
      return this;
    }

    @Override
    public BsyncHeader build() {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ec952d69749bd4d5c8c03260bd50edcf");
      // Delegates to buildHeader, which holds the required-field check.
      return proxy != null ? (BsyncHeader) proxy.result : buildHeader();
    }

    public BsyncHeader buildHeader() {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ec952d69749bd4d5c8c03260bd50edcf");
      if (proxy != null) {
        return (BsyncHeader) proxy.result;
      }
      // Both required fields must be set; Internal.missingRequiredFields names whichever of the
      // two is null in the thrown exception.
      if (this.version == null || this.flag == null) {
        throw Internal.missingRequiredFields(this.version, "version", this.flag, "flag");
      }
      // super.buildUnknownFields collects everything added through addUnknownField, including enum
      // numbers the decoder could not map.
      return new BsyncHeader(this.version, this.flag, this.uid, this.did, this.syncId, this.bucket, this.packageType, this.compression, this.encryption, this.ts, this.infos, super.buildUnknownFields());
    }
  }

  /**
   * computeSize and encodeMessage must walk the same fields so the declared length matches the
   * bytes actually written.
   */
  private static final class HeaderAdapter extends ProtoAdapter<BsyncHeader> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final ProtoAdapter<Map<Integer, ByteString>> infosAdapter;

    public HeaderAdapter() {
      // LENGTH_DELIMITED because a header embedded in another message is written as a
      // length-prefixed field.
      super(FieldEncoding.LENGTH_DELIMITED, BsyncHeader.class);
      // Map adapter that writes each entry as its own embedded record, with the int32 key at field
      // 1 and the bytes value at field 2.
      this.infosAdapter = ProtoAdapter.newMapAdapter(ProtoAdapter.INT32, ProtoAdapter.BYTES);
    }

    @Override // com.squareup.wire.ProtoAdapter
    public int encodedSize(BsyncHeader value) {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, "35b9f7c33f1bd15aaf5b0e145f4c1e15");
      // Delegates to computeSize for the real work.
      return proxy != null ? ((Integer) proxy.result).intValue() : computeSize((BsyncHeader) ZeusTransformUtils.preCheckCast(value, BsyncHeader.class, "jaldalix.plugin.common"));
    }

    public int computeSize(BsyncHeader header) {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[]{header}, this, changeQuickRedirect, false, "154b765d28ff92cc26bb78e3d339932a");
      // Sums the per-field sizes; encodedSizeWithTag gives 0 for a null value, so absent optional
      // fields cost nothing. For example, uid "ab" at tag 3 costs 1 key byte, 1 length byte and 2
      // data bytes, 4 in all. Unknown fields add their raw byte length.
      return proxy != null ? ((Integer) proxy.result).intValue() :
              SyncVersion.ADAPTER.encodedSizeWithTag(1, header.version) +
                      MessageType.ADAPTER.encodedSizeWithTag(2, header.flag) +
                      ProtoAdapter.STRING.encodedSizeWithTag(3, header.uid) +
                      ProtoAdapter.STRING.encodedSizeWithTag(4, header.did) +
                      ProtoAdapter.INT64.encodedSizeWithTag(5, header.syncId) +
                      Bucket.ADAPTER.encodedSizeWithTag(6, header.bucket) +
                      SyncMode.ADAPTER.encodedSizeWithTag(7, header.packageType) +
                      Compression.ADAPTER.encodedSizeWithTag(8, header.compression) +
                      Encryption.ADAPTER.encodedSizeWithTag(9, header.encryption) +
                      ProtoAdapter.INT64.encodedSizeWithTag(10, header.ts) +
                      this.infosAdapter.encodedSizeWithTag(255, header.infos) + header.unknownFields().size();
    }

    @Override // com.squareup.wire.ProtoAdapter
    public void encode(ProtoWriter writer, BsyncHeader value) throws IOException {
      // encode returns nothing, so its body is skipped whenever PatchProxy returns a result.
      if (PatchProxy.proxy(new Object[]{writer, value}, this, changeQuickRedirect, false, "b697f9f8502cb8ad0cf5c0a62e75afb6") != null) {
        return;
      }
      encodeMessage(writer, (BsyncHeader) ZeusTransformUtils.preCheckCast(value, BsyncHeader.class, "jaldalix.plugin.common"));
    }

    public void encodeMessage(ProtoWriter writer, BsyncHeader header) throws IOException {
      if (PatchProxy.proxy(new Object[]{writer, header}, this, changeQuickRedirect, false, "3c8fdf93aaa433dee614b7d7a96d6fa8") != null) {
        return;
      }
      // Fields are written in ascending tag order, and encodeWithTag skips null values.
      SyncVersion.ADAPTER.encodeWithTag(writer, 1, header.version);
      MessageType.ADAPTER.encodeWithTag(writer, 2, header.flag);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, header.uid);
      ProtoAdapter.STRING.encodeWithTag(writer, 4, header.did);
      ProtoAdapter.INT64.encodeWithTag(writer, 5, header.syncId);
      Bucket.ADAPTER.encodeWithTag(writer, 6, header.bucket);
      SyncMode.ADAPTER.encodeWithTag(writer, 7, header.packageType);
      Compression.ADAPTER.encodeWithTag(writer, 8, header.compression);
      Encryption.ADAPTER.encodeWithTag(writer, 9, header.encryption);
      ProtoAdapter.INT64.encodeWithTag(writer, 10, header.ts);
      this.infosAdapter.encodeWithTag(writer, 255, header.infos);
      // Unknown fields are appended as raw bytes after the known ones, which keeps them intact
      // across a decode-encode round trip.
      writer.writeBytes(header.unknownFields());
    }

    @Override // com.squareup.wire.ProtoAdapter
    public BsyncHeader decode(ProtoReader reader) throws IOException {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[]{reader}, this, changeQuickRedirect, false, "2e0aaa2dfe9371930b3119599c2e62ee");
      // Delegates to decodeMessage for the real work.
      return proxy != null ? (BsyncHeader) proxy.result : decodeMessage(reader);
    }

    public BsyncHeader decodeMessage(ProtoReader reader) throws IOException {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[]{reader}, this, changeQuickRedirect, false, "2e0aaa2dfe9371930b3119599c2e62ee");
      if (proxy != null) {
        return (BsyncHeader) proxy.result;
      }
      // A fresh builder per call, so each decode accumulates into its own infos map.
      HeaderBuilder builder = new HeaderBuilder();
      // beginMessage returns a token that must be passed back to endMessage after the loop;
      // nextTag returns -1 once this message's bytes are used up.
      long length = reader.beginMessage();
      while (true) {
        int nextTag = reader.nextTag();
        if (nextTag == -1) {
          break;
        }
        switch (nextTag) {
          case 1:
            try {
              // A version number with no SyncVersion constant is kept as an unknown field rather
              // than failing. version then stays null and buildHeader throws, unless a later tag-1
              // record supplies a known value.
              builder.setVersion((SyncVersion) ZeusTransformUtils.preCheckCast(SyncVersion.ADAPTER.decode(reader), SyncVersion.class, "jaldalix.plugin.common"));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              // e.value is the raw number read from the wire; storing it under the same tag as a
              // varint lets it be written back out.
              builder.addUnknownField(nextTag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          case 2:
            try {
              builder.setFlag((MessageType) ZeusTransformUtils.preCheckCast(MessageType.ADAPTER.decode(reader), MessageType.class, "jaldalix.plugin.common"));
            } catch (ProtoAdapter.EnumConstantNotFoundException e2) {
              builder.addUnknownField(nextTag, FieldEncoding.VARINT, (long) e2.value);
            }
            break;
          case 3:
            // When a scalar tag repeats, the setter overwrites the value, so the last occurrence
            // wins.
            builder.setUid((String) ZeusTransformUtils.preCheckCast(ProtoAdapter.STRING.decode(reader), String.class, "jaldalix.plugin.common"));
            break;
          case 4:
            builder.setDid((String) ZeusTransformUtils.preCheckCast(ProtoAdapter.STRING.decode(reader), String.class, "jaldalix.plugin.common"));
            break;
          case 5:
            builder.setSyncId((Long) ZeusTransformUtils.preCheckCast(ProtoAdapter.INT64.decode(reader), Long.class, "jaldalix.plugin.common"));
            break;
          case 6:
            try {
              builder.setBucket((Bucket) ZeusTransformUtils.preCheckCast(Bucket.ADAPTER.decode(reader), Bucket.class, "jaldalix.plugin.common"));
            } catch (ProtoAdapter.EnumConstantNotFoundException e3) {
              builder.addUnknownField(nextTag, FieldEncoding.VARINT, (long) e3.value);
            }
            break;
          case 7:
            try {
              builder.setPackageType((SyncMode) ZeusTransformUtils.preCheckCast(SyncMode.ADAPTER.decode(reader), SyncMode.class, "jaldalix.plugin.common"));
            } catch (ProtoAdapter.EnumConstantNotFoundException e4) {
              builder.addUnknownField(nextTag, FieldEncoding.VARINT, (long) e4.value);
            }
            break;
          case 8:
            try {
              builder.setCompression((Compression) ZeusTransformUtils.preCheckCast(Compression.ADAPTER.decode(reader), Compression.class, "jaldalix.plugin.common"));
            } catch (ProtoAdapter.EnumConstantNotFoundException e5) {
              builder.addUnknownField(nextTag, FieldEncoding.VARINT, (long) e5.value);
            }
            break;
          case 9:
            try {
              builder.setEncryption((Encryption) ZeusTransformUtils.preCheckCast(Encryption.ADAPTER.decode(reader), Encryption.class, "jaldalix.plugin.common"));
            } catch (ProtoAdapter.EnumConstantNotFoundException e6) {
              builder.addUnknownField(nextTag, FieldEncoding.VARINT, (long) e6.value);
            }
            break;
          case 10:
            builder.setTs((Long) ZeusTransformUtils.preCheckCast(ProtoAdapter.INT64.decode(reader), Long.class, "jaldalix.plugin.common"));
            break;
          case 255:
            // Each tag-255 record decodes to one entry, and putAll merges it into the map, so for
            // a repeated key the value read last is kept.
            builder.infos.putAll((Map) ZeusTransformUtils.preCheckCast(this.infosAdapter.decode(reader), Map.class, "jaldalix.plugin.common"));
            break;
          default:
            // Unrecognized tags are read raw according to their wire encoding and stored as
            // unknown fields, so they survive re-encoding.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            builder.addUnknownField(nextTag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
            break;
        }
      }
      // Closes the scope opened by beginMessage, using the saved token.
      reader.endMessage(length);
      // The required-field check runs here, after all records have been read.
      return builder.buildHeader();
    }

    @Override // com.squareup.wire.ProtoAdapter
    public BsyncHeader redact(BsyncHeader value) {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, "4041134d63e358c365218af89fbdb83a");
      // Delegates to redactMessage for the real work.
      return proxy != null ? (BsyncHeader) proxy.result : redactMessage((BsyncHeader) ZeusTransformUtils.preCheckCast(value, BsyncHeader.class, "jaldalix.plugin.common"));
    }

    public BsyncHeader redactMessage(BsyncHeader header) {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[]{header}, this, changeQuickRedirect, false, "36574cc736a1d915edaae4ae426542b1");
      if (proxy != null) {
        return (BsyncHeader) proxy.result;
      }
      // No field is marked redacted, so redaction only drops unknown fields and keeps every known
      // value.
      HeaderBuilder builder = header.toBuilder();
      builder.clearUnknownFields();
      return builder.buildHeader();
    }
  }
}
