package com.dalvira.protocol;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Internal;
import com.google.protobuf.Parser;
import com.google.protobuf.ExtensionRegistryLite;

import com.google.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class IcomProto {
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
  public interface IcomCallMsgOrBuilder extends
      MessageLiteOrBuilder {

    int getCallerShortId();

    int getCallGroupId();
  }
  public  static final class IcomCallMsg extends
      GeneratedMessageLite<
          IcomCallMsg, IcomCallMsg.Builder> implements
      IcomCallMsgOrBuilder {
    public static final int CALLER_SHORT_ID_FIELD_NUMBER = 10;
    public int callerShortId_;
    @Override
    public int getCallerShortId() {
      return callerShortId_;
    }
    private void setCallerShortId(int value) {
      
      callerShortId_ = value;
    }
    private void clearCallerShortId() {
      
      callerShortId_ = 0;
    }

    public static final int CALL_GROUP_ID_FIELD_NUMBER = 2;
    public int callGroupId_;
    @Override
    public int getCallGroupId() {
      return callGroupId_;
    }
    private void setCallGroupId(int value) {
      
      callGroupId_ = value;
    }
    private void clearCallGroupId() {
      
      callGroupId_ = 0;
    }

    public static IcomCallMsg parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static IcomCallMsg parseFrom(
        ByteBuffer data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static IcomCallMsg parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static IcomCallMsg parseFrom(
        ByteString data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static IcomCallMsg parseFrom(
        byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static IcomCallMsg parseFrom(
        byte[] data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static IcomCallMsg parseFrom(
        InputStream input)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static IcomCallMsg parseFrom(
        InputStream input, ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static IcomCallMsg parseDelimitedFrom(InputStream input)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static IcomCallMsg parseDelimitedFrom(
        InputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static IcomCallMsg parseFrom(
        CodedInputStream input)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static IcomCallMsg parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(IcomCallMsg prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          IcomCallMsg, Builder> implements
        IcomCallMsgOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public int getCallerShortId() {
        return instance.getCallerShortId();
      }
      public Builder setCallerShortId(int value) {
        copyOnWrite();
        instance.setCallerShortId(value);
        return this;
      }
      public Builder clearCallerShortId() {
        copyOnWrite();
        instance.clearCallerShortId();
        return this;
      }

      @Override
      public int getCallGroupId() {
        return instance.getCallGroupId();
      }
      public Builder setCallGroupId(int value) {
        copyOnWrite();
        instance.setCallGroupId(value);
        return this;
      }
      public Builder clearCallGroupId() {
        copyOnWrite();
        instance.clearCallGroupId();
        return this;
      }
    }
    @Override
    public final Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method.ordinal()) {
        case 0: {
          return (byte) 1;
        }
        case 1: {
          return null;
        }
        case 2: {
            Object[] objects = new Object[] {
                "callGroupId_",
                "callerShortId_",
            };
            String info =
                "\0\u0002\0\0\u0002\n\u0002\0\0\0\u0002\r\n\r";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case 3: {
          return new IcomCallMsg();
        }
        case 4: {
          return new Builder();
        }
        case 5: {
          return DEFAULT_INSTANCE;
        }
        case 6: {
          Parser<IcomCallMsg> parser = PARSER;
          if (parser == null) {
            synchronized (IcomCallMsg.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new GeneratedMessageLite.DefaultInstanceBasedParser<IcomCallMsg>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        default:
          throw new UnsupportedOperationException();
      }
    }


    public static final IcomCallMsg DEFAULT_INSTANCE;
    static {
      IcomCallMsg defaultInstance = new IcomCallMsg();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        IcomCallMsg.class, defaultInstance);
    }

    public static IcomCallMsg getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static volatile Parser<IcomCallMsg> PARSER;

    public static Parser<IcomCallMsg> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface RingMsgOrBuilder extends
      MessageLiteOrBuilder {

    int getCallerShortId();
  }
  public  static final class RingMsg extends
      GeneratedMessageLite<
          RingMsg, RingMsg.Builder> implements
      RingMsgOrBuilder {
    public static final int CALLER_SHORT_ID_FIELD_NUMBER = 10;
    public int callerShortId_;
    @Override
    public int getCallerShortId() {
      return callerShortId_;
    }
    private void setCallerShortId(int value) {
      
      callerShortId_ = value;
    }
    private void clearCallerShortId() {
      
      callerShortId_ = 0;
    }

    public static RingMsg parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static RingMsg parseFrom(
        ByteBuffer data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RingMsg parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static RingMsg parseFrom(
        ByteString data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RingMsg parseFrom(
        byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static RingMsg parseFrom(
        byte[] data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RingMsg parseFrom(
        InputStream input)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static RingMsg parseFrom(
        InputStream input, ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static RingMsg parseDelimitedFrom(InputStream input)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static RingMsg parseDelimitedFrom(
        InputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static RingMsg parseFrom(
        CodedInputStream input)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static RingMsg parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(RingMsg prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          RingMsg, Builder> implements
        RingMsgOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public int getCallerShortId() {
        return instance.getCallerShortId();
      }
      public Builder setCallerShortId(int value) {
        copyOnWrite();
        instance.setCallerShortId(value);
        return this;
      }
      public Builder clearCallerShortId() {
        copyOnWrite();
        instance.clearCallerShortId();
        return this;
      }
    }
    @Override
    public final Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method.ordinal()) {
        case 0: {
          return (byte) 1;
        }
        case 1: {
          return null;
        }
        case 2: {
            Object[] objects = new Object[] {
                "callerShortId_",
            };
            String info =
                "\0\u0001\0\0\n\n\u0001\0\0\0\n\r";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case 3: {
          return new RingMsg();
        }
        case 4: {
          return new Builder();
        }
        case 5: {
          return DEFAULT_INSTANCE;
        }
        case 6: {
          Parser<RingMsg> parser = PARSER;
          if (parser == null) {
            synchronized (RingMsg.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new GeneratedMessageLite.DefaultInstanceBasedParser<RingMsg>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        default:
          throw new UnsupportedOperationException();
      }
    }


    public static final RingMsg DEFAULT_INSTANCE;
    static {
      RingMsg defaultInstance = new RingMsg();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        RingMsg.class, defaultInstance);
    }

    public static RingMsg getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static volatile Parser<RingMsg> PARSER;

    public static Parser<RingMsg> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface AudioMsgOrBuilder extends
      MessageLiteOrBuilder {

    int getSenderShortId();

    int getGroupShortId();

    java.util.List<AudioMsg.AudioSample> 
        getAudioSamplesList();
    AudioMsg.AudioSample getAudioSamples(int index);
    int getAudioSamplesCount();
  }
  public  static final class AudioMsg extends
      GeneratedMessageLite<
          AudioMsg, AudioMsg.Builder> implements
      AudioMsgOrBuilder {
    public interface AudioSampleOrBuilder extends
        MessageLiteOrBuilder {

      int getSeqNumber();

      ByteString getSampleData();
    }
    public  static final class AudioSample extends
        GeneratedMessageLite<
            AudioSample, AudioSample.Builder> implements
        AudioSampleOrBuilder {
      public AudioSample() {
        sampleData_ = ByteString.EMPTY;
      }
      public static final int SEQ_NUMBER_FIELD_NUMBER = 4;
      public int seqNumber_;
      @Override
      public int getSeqNumber() {
        return seqNumber_;
      }
      private void setSeqNumber(int value) {
        
        seqNumber_ = value;
      }
      private void clearSeqNumber() {
        
        seqNumber_ = 0;
      }

      public static final int SAMPLE_DATA_FIELD_NUMBER = 8;
      public ByteString sampleData_;
      @Override
      public ByteString getSampleData() {
        return sampleData_;
      }
      private void setSampleData(ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  
        sampleData_ = value;
      }
      private void clearSampleData() {
        
        sampleData_ = getDefaultInstance().getSampleData();
      }

      public static AudioSample parseFrom(
          ByteBuffer data)
          throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
      }
      public static AudioSample parseFrom(
          ByteBuffer data, ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
      }
      public static AudioSample parseFrom(
          ByteString data)
          throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
      }
      public static AudioSample parseFrom(
          ByteString data, ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
      }
      public static AudioSample parseFrom(
          byte[] data)
          throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
      }
      public static AudioSample parseFrom(
          byte[] data, ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
      }

      public static AudioSample parseFrom(
          InputStream input)
          throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input);
      }
      public static AudioSample parseFrom(
          InputStream input, ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
      }
      public static AudioSample parseDelimitedFrom(InputStream input)
          throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
      }

      public static AudioSample parseDelimitedFrom(
          InputStream input, ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }
      public static AudioSample parseFrom(
          CodedInputStream input)
          throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input);
      }
      public static AudioSample parseFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
      }
      public static Builder newBuilder(AudioSample prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
      }
      public static final class Builder extends
          GeneratedMessageLite.Builder<
            AudioSample, Builder> implements
          AudioSampleOrBuilder {
        private Builder() {
          super(DEFAULT_INSTANCE);
        }


        @Override
        public int getSeqNumber() {
          return instance.getSeqNumber();
        }
        public Builder setSeqNumber(int value) {
          copyOnWrite();
          instance.setSeqNumber(value);
          return this;
        }
        public Builder clearSeqNumber() {
          copyOnWrite();
          instance.clearSeqNumber();
          return this;
        }

        @Override
        public ByteString getSampleData() {
          return instance.getSampleData();
        }
        public Builder setSampleData(ByteString value) {
          copyOnWrite();
          instance.setSampleData(value);
          return this;
        }
        public Builder clearSampleData() {
          copyOnWrite();
          instance.clearSampleData();
          return this;
        }
      }
      @Override
      public final Object dynamicMethod(
          GeneratedMessageLite.MethodToInvoke method,
          Object arg0, Object arg1) {
        switch (method.ordinal()) {
          case 0: {
            return (byte) 1;
          }
          case 1: {
            return null;
          }
          case 2: {
              Object[] objects = new Object[] {
                  "seqNumber_",
                  "sampleData_",
              };
              String info =
                  "\0\u0002\0\0\u0004\b\u0002\0\0\0\u0004\u0004\b\n";
              return newMessageInfo(DEFAULT_INSTANCE, info, objects);
          }
          case 3: {
            return new AudioSample();
          }
          case 4: {
            return new Builder();
          }
          case 5: {
            return DEFAULT_INSTANCE;
          }
          case 6: {
            Parser<AudioSample> parser = PARSER;
            if (parser == null) {
              synchronized (AudioSample.class) {
                parser = PARSER;
                if (parser == null) {
                  parser =
                      new GeneratedMessageLite.DefaultInstanceBasedParser<AudioSample>(
                          DEFAULT_INSTANCE);
                  PARSER = parser;
                }
              }
            }
            return parser;
          }
          default:
            throw new UnsupportedOperationException();
        }
      }


      public static final AudioSample DEFAULT_INSTANCE;
      static {
        AudioSample defaultInstance = new AudioSample();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
          AudioSample.class, defaultInstance);
      }

      public static AudioSample getDefaultInstance() {
        return DEFAULT_INSTANCE;
      }

      public static volatile Parser<AudioSample> PARSER;

      public static Parser<AudioSample> parser() {
        return DEFAULT_INSTANCE.getParserForType();
      }
    }

    public static final int SENDER_SHORT_ID_FIELD_NUMBER = 4;
    public int senderShortId_;
    @Override
    public int getSenderShortId() {
      return senderShortId_;
    }
    private void setSenderShortId(int value) {
      
      senderShortId_ = value;
    }
    private void clearSenderShortId() {
      
      senderShortId_ = 0;
    }

    public static final int GROUP_SHORT_ID_FIELD_NUMBER = 8;
    public int groupShortId_;
    @Override
    public int getGroupShortId() {
      return groupShortId_;
    }
    private void setGroupShortId(int value) {
      
      groupShortId_ = value;
    }
    private void clearGroupShortId() {
      
      groupShortId_ = 0;
    }

    public static final int AUDIO_SAMPLES_FIELD_NUMBER = 12;
    public Internal.ProtobufList<AudioSample> audioSamples_;
    {
      audioSamples_ = emptyProtobufList();
    }
    @Override
    public java.util.List<AudioSample> getAudioSamplesList() {
      return audioSamples_;
    }
    public java.util.List<? extends AudioSampleOrBuilder> 
        getAudioSamplesOrBuilderList() {
      return audioSamples_;
    }
    @Override
    public int getAudioSamplesCount() {
      return audioSamples_.size();
    }
    @Override
    public AudioSample getAudioSamples(int index) {
      return audioSamples_.get(index);
    }
    public AudioSampleOrBuilder getAudioSamplesOrBuilder(
        int index) {
      return audioSamples_.get(index);
    }
    private void ensureAudioSamplesIsMutable() {
      if (!audioSamples_.isModifiable()) {
    Internal.ProtobufList<AudioSample> tmp = audioSamples_;
    audioSamples_ = GeneratedMessageLite.mutableCopy(tmp);
      }
    }

    private void setAudioSamples(
        int index, AudioSample value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureAudioSamplesIsMutable();
      audioSamples_.set(index, value);
    }
    private void setAudioSamples(
        int index, AudioSample.Builder builderForValue) {
      ensureAudioSamplesIsMutable();
      audioSamples_.set(index, builderForValue.build());
    }
    private void addAudioSamples(AudioSample value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureAudioSamplesIsMutable();
      audioSamples_.add(value);
    }
    private void addAudioSamples(
        int index, AudioSample value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureAudioSamplesIsMutable();
      audioSamples_.add(index, value);
    }
    private void addAudioSamples(
        AudioSample.Builder builderForValue) {
      ensureAudioSamplesIsMutable();
      audioSamples_.add(builderForValue.build());
    }
    private void addAudioSamples(
        int index, AudioSample.Builder builderForValue) {
      ensureAudioSamplesIsMutable();
      audioSamples_.add(index, builderForValue.build());
    }
    private void addAllAudioSamples(
        Iterable<? extends AudioSample> values) {
      ensureAudioSamplesIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(values, audioSamples_);
    }
    private void clearAudioSamples() {
      audioSamples_ = emptyProtobufList();
    }
    private void removeAudioSamples(int index) {
      ensureAudioSamplesIsMutable();
      audioSamples_.remove(index);
    }

    public static AudioMsg parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static AudioMsg parseFrom(
        ByteBuffer data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AudioMsg parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static AudioMsg parseFrom(
        ByteString data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AudioMsg parseFrom(
        byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static AudioMsg parseFrom(
        byte[] data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static AudioMsg parseFrom(
        InputStream input)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static AudioMsg parseFrom(
        InputStream input, ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AudioMsg parseDelimitedFrom(InputStream input)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static AudioMsg parseDelimitedFrom(
        InputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AudioMsg parseFrom(
        CodedInputStream input)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static AudioMsg parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(AudioMsg prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          AudioMsg, Builder> implements
        AudioMsgOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public int getSenderShortId() {
        return instance.getSenderShortId();
      }
      public Builder setSenderShortId(int value) {
        copyOnWrite();
        instance.setSenderShortId(value);
        return this;
      }
      public Builder clearSenderShortId() {
        copyOnWrite();
        instance.clearSenderShortId();
        return this;
      }

      @Override
      public int getGroupShortId() {
        return instance.getGroupShortId();
      }
      public Builder setGroupShortId(int value) {
        copyOnWrite();
        instance.setGroupShortId(value);
        return this;
      }
      public Builder clearGroupShortId() {
        copyOnWrite();
        instance.clearGroupShortId();
        return this;
      }

      @Override
      public java.util.List<AudioSample> getAudioSamplesList() {
        return java.util.Collections.unmodifiableList(
            instance.getAudioSamplesList());
      }
      @Override
      public int getAudioSamplesCount() {
        return instance.getAudioSamplesCount();
      }
      @Override
      public AudioSample getAudioSamples(int index) {
        return instance.getAudioSamples(index);
      }
      public Builder setAudioSamples(
          int index, AudioSample value) {
        copyOnWrite();
        instance.setAudioSamples(index, value);
        return this;
      }
      public Builder setAudioSamples(
          int index, AudioSample.Builder builderForValue) {
        copyOnWrite();
        instance.setAudioSamples(index, builderForValue);
        return this;
      }
      public Builder addAudioSamples(AudioSample value) {
        copyOnWrite();
        instance.addAudioSamples(value);
        return this;
      }
      public Builder addAudioSamples(
          int index, AudioSample value) {
        copyOnWrite();
        instance.addAudioSamples(index, value);
        return this;
      }
      public Builder addAudioSamples(
          AudioSample.Builder builderForValue) {
        copyOnWrite();
        instance.addAudioSamples(builderForValue);
        return this;
      }
      public Builder addAudioSamples(
          int index, AudioSample.Builder builderForValue) {
        copyOnWrite();
        instance.addAudioSamples(index, builderForValue);
        return this;
      }
      public Builder addAllAudioSamples(
          Iterable<? extends AudioSample> values) {
        copyOnWrite();
        instance.addAllAudioSamples(values);
        return this;
      }
      public Builder clearAudioSamples() {
        copyOnWrite();
        instance.clearAudioSamples();
        return this;
      }
      public Builder removeAudioSamples(int index) {
        copyOnWrite();
        instance.removeAudioSamples(index);
        return this;
      }
    }
    @Override
    public final Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method.ordinal()) {
        case 0: {
          return (byte) 1;
        }
        case 1: {
          return null;
        }
        case 2: {
            Object[] objects = new Object[] {
                "senderShortId_",
                "groupShortId_",
                "audioSamples_",
                AudioSample.class,
            };
            String info =
                "\0\u0003\0\0\u0004\f\u0003\0\u0001\0\u0004\r\b\r\f\u001b";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case 3: {
          return new AudioMsg();
        }
        case 4: {
          return new Builder();
        }
        case 5: {
          return DEFAULT_INSTANCE;
        }
        case 6: {
          Parser<AudioMsg> parser = PARSER;
          if (parser == null) {
            synchronized (AudioMsg.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new GeneratedMessageLite.DefaultInstanceBasedParser<AudioMsg>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        default:
          throw new UnsupportedOperationException();
      }
    }


    public static final AudioMsg DEFAULT_INSTANCE;
    static {
      AudioMsg defaultInstance = new AudioMsg();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        AudioMsg.class, defaultInstance);
    }

    public static AudioMsg getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static volatile Parser<AudioMsg> PARSER;

    public static Parser<AudioMsg> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface DeviceIdMsgOrBuilder extends
      MessageLiteOrBuilder {

    boolean hasSenderId();
    DeviceId getSenderId();

    java.util.List<DeviceId> 
        getKnownIdsList();
    DeviceId getKnownIds(int index);
    int getKnownIdsCount();
  }
  public  static final class DeviceIdMsg extends
      GeneratedMessageLite<
          DeviceIdMsg, DeviceIdMsg.Builder> implements
      DeviceIdMsgOrBuilder {
    public static final int SENDER_ID_FIELD_NUMBER = 4;
    public DeviceId senderId_;
    @Override
    public boolean hasSenderId() {
      return senderId_ != null;
    }
    @Override
    public DeviceId getSenderId() {
      return senderId_ == null ? DeviceId.getDefaultInstance() : senderId_;
    }
    private void setSenderId(DeviceId value) {
      if (value == null) {
    throw new NullPointerException();
  }
      senderId_ = value;
      }
    private void setSenderId(
        DeviceId.Builder builderForValue) {
      senderId_ = builderForValue.build();
      }
    private void mergeSenderId(DeviceId value) {
      if (value == null) {
    throw new NullPointerException();
  }
  if (senderId_ == null ||
    senderId_ == DeviceId.getDefaultInstance()) {
    senderId_ = value;
  } else {
    senderId_ =
      DeviceId.newBuilder(senderId_).mergeFrom(value).buildPartial();
  }

    }
    private void clearSenderId() {  senderId_ = null;
    }

    public static final int KNOWN_IDS_FIELD_NUMBER = 8;
    public Internal.ProtobufList<DeviceId> knownIds_;
    {
      knownIds_ = emptyProtobufList();
    }
    @Override
    public java.util.List<DeviceId> getKnownIdsList() {
      return knownIds_;
    }
    public java.util.List<? extends DeviceIdOrBuilder> 
        getKnownIdsOrBuilderList() {
      return knownIds_;
    }
    @Override
    public int getKnownIdsCount() {
      return knownIds_.size();
    }
    @Override
    public DeviceId getKnownIds(int index) {
      return knownIds_.get(index);
    }
    public DeviceIdOrBuilder getKnownIdsOrBuilder(
        int index) {
      return knownIds_.get(index);
    }
    private void ensureKnownIdsIsMutable() {
      if (!knownIds_.isModifiable()) {
    Internal.ProtobufList<DeviceId> tmp = knownIds_;
    knownIds_ = GeneratedMessageLite.mutableCopy(tmp);
      }
    }

    private void setKnownIds(
        int index, DeviceId value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureKnownIdsIsMutable();
      knownIds_.set(index, value);
    }
    private void setKnownIds(
        int index, DeviceId.Builder builderForValue) {
      ensureKnownIdsIsMutable();
      knownIds_.set(index, builderForValue.build());
    }
    private void addKnownIds(DeviceId value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureKnownIdsIsMutable();
      knownIds_.add(value);
    }
    private void addKnownIds(
        int index, DeviceId value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureKnownIdsIsMutable();
      knownIds_.add(index, value);
    }
    private void addKnownIds(
        DeviceId.Builder builderForValue) {
      ensureKnownIdsIsMutable();
      knownIds_.add(builderForValue.build());
    }
    private void addKnownIds(
        int index, DeviceId.Builder builderForValue) {
      ensureKnownIdsIsMutable();
      knownIds_.add(index, builderForValue.build());
    }
    private void addAllKnownIds(
        Iterable<? extends DeviceId> values) {
      ensureKnownIdsIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(values, knownIds_);
    }
    private void clearKnownIds() {
      knownIds_ = emptyProtobufList();
    }
    private void removeKnownIds(int index) {
      ensureKnownIdsIsMutable();
      knownIds_.remove(index);
    }

    public static DeviceIdMsg parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static DeviceIdMsg parseFrom(
        ByteBuffer data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static DeviceIdMsg parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static DeviceIdMsg parseFrom(
        ByteString data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static DeviceIdMsg parseFrom(
        byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static DeviceIdMsg parseFrom(
        byte[] data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DeviceIdMsg parseFrom(
        InputStream input)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static DeviceIdMsg parseFrom(
        InputStream input, ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static DeviceIdMsg parseDelimitedFrom(InputStream input)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static DeviceIdMsg parseDelimitedFrom(
        InputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static DeviceIdMsg parseFrom(
        CodedInputStream input)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static DeviceIdMsg parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(DeviceIdMsg prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          DeviceIdMsg, Builder> implements
        DeviceIdMsgOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public boolean hasSenderId() {
        return instance.hasSenderId();
      }
      @Override
      public DeviceId getSenderId() {
        return instance.getSenderId();
      }
      public Builder setSenderId(DeviceId value) {
        copyOnWrite();
        instance.setSenderId(value);
        return this;
        }
      public Builder setSenderId(
          DeviceId.Builder builderForValue) {
        copyOnWrite();
        instance.setSenderId(builderForValue);
        return this;
        }
      public Builder mergeSenderId(DeviceId value) {
        copyOnWrite();
        instance.mergeSenderId(value);
        return this;
      }
      public Builder clearSenderId() {  copyOnWrite();
        instance.clearSenderId();
        return this;
      }

      @Override
      public java.util.List<DeviceId> getKnownIdsList() {
        return java.util.Collections.unmodifiableList(
            instance.getKnownIdsList());
      }
      @Override
      public int getKnownIdsCount() {
        return instance.getKnownIdsCount();
      }
      @Override
      public DeviceId getKnownIds(int index) {
        return instance.getKnownIds(index);
      }
      public Builder setKnownIds(
          int index, DeviceId value) {
        copyOnWrite();
        instance.setKnownIds(index, value);
        return this;
      }
      public Builder setKnownIds(
          int index, DeviceId.Builder builderForValue) {
        copyOnWrite();
        instance.setKnownIds(index, builderForValue);
        return this;
      }
      public Builder addKnownIds(DeviceId value) {
        copyOnWrite();
        instance.addKnownIds(value);
        return this;
      }
      public Builder addKnownIds(
          int index, DeviceId value) {
        copyOnWrite();
        instance.addKnownIds(index, value);
        return this;
      }
      public Builder addKnownIds(
          DeviceId.Builder builderForValue) {
        copyOnWrite();
        instance.addKnownIds(builderForValue);
        return this;
      }
      public Builder addKnownIds(
          int index, DeviceId.Builder builderForValue) {
        copyOnWrite();
        instance.addKnownIds(index, builderForValue);
        return this;
      }
      public Builder addAllKnownIds(
          Iterable<? extends DeviceId> values) {
        copyOnWrite();
        instance.addAllKnownIds(values);
        return this;
      }
      public Builder clearKnownIds() {
        copyOnWrite();
        instance.clearKnownIds();
        return this;
      }
      public Builder removeKnownIds(int index) {
        copyOnWrite();
        instance.removeKnownIds(index);
        return this;
      }
    }
    @Override
    public final Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method.ordinal()) {
        case 0: {
          return (byte) 1;
        }
        case 1: {
          return null;
        }
        case 2: {
            Object[] objects = new Object[] {
                "senderId_",
                "knownIds_",
                DeviceId.class,
            };
            String info =
                "\0\u0002\0\0\u0004\b\u0002\0\u0001\0\u0004\t\b\u001b";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case 3: {
          return new DeviceIdMsg();
        }
        case 4: {
          return new Builder();
        }
        case 5: {
          return DEFAULT_INSTANCE;
        }
        case 6: {
          Parser<DeviceIdMsg> parser = PARSER;
          if (parser == null) {
            synchronized (DeviceIdMsg.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new GeneratedMessageLite.DefaultInstanceBasedParser<DeviceIdMsg>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        default:
          throw new UnsupportedOperationException();
      }
    }


    public static final DeviceIdMsg DEFAULT_INSTANCE;
    static {
      DeviceIdMsg defaultInstance = new DeviceIdMsg();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        DeviceIdMsg.class, defaultInstance);
    }

    public static DeviceIdMsg getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static volatile Parser<DeviceIdMsg> PARSER;

    public static Parser<DeviceIdMsg> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface IntercomPacketOrBuilder extends
      MessageLiteOrBuilder {

    boolean hasCoordinatorMsg();
    CoordinatorMsg getCoordinatorMsg();

    boolean hasIdMsg();
    DeviceIdMsg getIdMsg();

    boolean hasAudioMsg();
    AudioMsg getAudioMsg();

    boolean hasRingMsg();
    RingMsg getRingMsg();

    boolean hasIcomCallMsg();
    IcomCallMsg getIcomCallMsg();

    public IntercomPacket.MessageCase getMessageCase();
  }
  public  static final class IntercomPacket extends
      GeneratedMessageLite<
          IntercomPacket, IntercomPacket.Builder> implements
      IntercomPacketOrBuilder {
    public enum MessageCase
        implements Internal.EnumLite {
      COORDINATOR_MSG(1),
      ID_MSG(4),
      AUDIO_MSG(8),
      RING_MSG(12),
      ICOM_CALL_MSG(16),
      MESSAGE_NOT_SET(0);
      public final int value;
      private MessageCase(int value) {
        this.value = value;
      }
      
      /**
       * @param value The number of the enum to look for.
       * @return The enum associated with the given number.
       * @deprecated Use {@link #forNumber(int)} instead.
       */
      @Deprecated
      public static MessageCase valueOf(int value) {
        return forNumber(value);
      }

      public static MessageCase forNumber(int value) {
        switch (value) {
          case 1: return COORDINATOR_MSG;
          case 4: return ID_MSG;
          case 8: return AUDIO_MSG;
          case 12: return RING_MSG;
          case 16: return ICOM_CALL_MSG;
          case 0: return MESSAGE_NOT_SET;
          default: return null;
        }
      }
      @Override
      public int getNumber() {
        return this.value;
      }
    };

    public int messageCase_ = 0;
    public Object message_;
    @Override
    public MessageCase
    getMessageCase() {
      return MessageCase.forNumber(
          messageCase_);
    }

    private void clearMessage() {
      messageCase_ = 0;
      message_ = null;
    }

    public static final int COORDINATOR_MSG_FIELD_NUMBER = 1;
    @Override
    public boolean hasCoordinatorMsg() {
      return messageCase_ == 1;
    }
    @Override
    public CoordinatorMsg getCoordinatorMsg() {
      if (messageCase_ == 1) {
         return (CoordinatorMsg) message_;
      }
      return CoordinatorMsg.getDefaultInstance();
    }
    private void setCoordinatorMsg(CoordinatorMsg value) {
      if (value == null) {
    throw new NullPointerException();
  }
  message_ = value;
      messageCase_ = 1;
    }
    private void setCoordinatorMsg(
        CoordinatorMsg.Builder builderForValue) {
      message_ = builderForValue.build();
      messageCase_ = 1;
    }
    private void mergeCoordinatorMsg(CoordinatorMsg value) {
      if (value == null) {
    throw new NullPointerException();
  }
  if (messageCase_ == 1 &&
    message_ != CoordinatorMsg.getDefaultInstance()) {
    message_ = CoordinatorMsg.newBuilder((CoordinatorMsg) message_)
        .mergeFrom(value).buildPartial();
  } else {
    message_ = value;
  }
  messageCase_ = 1;
    }
    private void clearCoordinatorMsg() {
      if (messageCase_ == 1) {
        messageCase_ = 0;
        message_ = null;
      }
    }

    public static final int ID_MSG_FIELD_NUMBER = 4;
    @Override
    public boolean hasIdMsg() {
      return messageCase_ == 4;
    }
    @Override
    public DeviceIdMsg getIdMsg() {
      if (messageCase_ == 4) {
         return (DeviceIdMsg) message_;
      }
      return DeviceIdMsg.getDefaultInstance();
    }
    private void setIdMsg(DeviceIdMsg value) {
      if (value == null) {
    throw new NullPointerException();
  }
  message_ = value;
      messageCase_ = 4;
    }
    private void setIdMsg(
        DeviceIdMsg.Builder builderForValue) {
      message_ = builderForValue.build();
      messageCase_ = 4;
    }
    private void mergeIdMsg(DeviceIdMsg value) {
      if (value == null) {
    throw new NullPointerException();
  }
  if (messageCase_ == 4 &&
    message_ != DeviceIdMsg.getDefaultInstance()) {
    message_ = DeviceIdMsg.newBuilder((DeviceIdMsg) message_)
        .mergeFrom(value).buildPartial();
  } else {
    message_ = value;
  }
  messageCase_ = 4;
    }
    private void clearIdMsg() {
      if (messageCase_ == 4) {
        messageCase_ = 0;
        message_ = null;
      }
    }

    public static final int AUDIO_MSG_FIELD_NUMBER = 8;
    @Override
    public boolean hasAudioMsg() {
      return messageCase_ == 8;
    }
    @Override
    public AudioMsg getAudioMsg() {
      if (messageCase_ == 8) {
         return (AudioMsg) message_;
      }
      return AudioMsg.getDefaultInstance();
    }
    private void setAudioMsg(AudioMsg value) {
      if (value == null) {
    throw new NullPointerException();
  }
  message_ = value;
      messageCase_ = 8;
    }
    private void setAudioMsg(
        AudioMsg.Builder builderForValue) {
      message_ = builderForValue.build();
      messageCase_ = 8;
    }
    private void mergeAudioMsg(AudioMsg value) {
      if (value == null) {
    throw new NullPointerException();
  }
  if (messageCase_ == 8 &&
    message_ != AudioMsg.getDefaultInstance()) {
    message_ = AudioMsg.newBuilder((AudioMsg) message_)
        .mergeFrom(value).buildPartial();
  } else {
    message_ = value;
  }
  messageCase_ = 8;
    }
    private void clearAudioMsg() {
      if (messageCase_ == 8) {
        messageCase_ = 0;
        message_ = null;
      }
    }

    public static final int RING_MSG_FIELD_NUMBER = 12;
    @Override
    public boolean hasRingMsg() {
      return messageCase_ == 12;
    }
    @Override
    public RingMsg getRingMsg() {
      if (messageCase_ == 12) {
         return (RingMsg) message_;
      }
      return RingMsg.getDefaultInstance();
    }
    private void setRingMsg(RingMsg value) {
      if (value == null) {
    throw new NullPointerException();
  }
  message_ = value;
      messageCase_ = 12;
    }
    private void setRingMsg(
        RingMsg.Builder builderForValue) {
      message_ = builderForValue.build();
      messageCase_ = 12;
    }
    private void mergeRingMsg(RingMsg value) {
      if (value == null) {
    throw new NullPointerException();
  }
  if (messageCase_ == 12 &&
    message_ != RingMsg.getDefaultInstance()) {
    message_ = RingMsg.newBuilder((RingMsg) message_)
        .mergeFrom(value).buildPartial();
  } else {
    message_ = value;
  }
  messageCase_ = 12;
    }
    private void clearRingMsg() {
      if (messageCase_ == 12) {
        messageCase_ = 0;
        message_ = null;
      }
    }

    public static final int ICOM_CALL_MSG_FIELD_NUMBER = 16;
    @Override
    public boolean hasIcomCallMsg() {
      return messageCase_ == 16;
    }
    @Override
    public IcomCallMsg getIcomCallMsg() {
      if (messageCase_ == 16) {
         return (IcomCallMsg) message_;
      }
      return IcomCallMsg.getDefaultInstance();
    }
    private void setIcomCallMsg(IcomCallMsg value) {
      if (value == null) {
    throw new NullPointerException();
  }
  message_ = value;
      messageCase_ = 16;
    }
    private void setIcomCallMsg(
        IcomCallMsg.Builder builderForValue) {
      message_ = builderForValue.build();
      messageCase_ = 16;
    }
    private void mergeIcomCallMsg(IcomCallMsg value) {
      if (value == null) {
    throw new NullPointerException();
  }
  if (messageCase_ == 16 &&
    message_ != IcomCallMsg.getDefaultInstance()) {
    message_ = IcomCallMsg.newBuilder((IcomCallMsg) message_)
        .mergeFrom(value).buildPartial();
  } else {
    message_ = value;
  }
  messageCase_ = 16;
    }
    private void clearIcomCallMsg() {
      if (messageCase_ == 16) {
        messageCase_ = 0;
        message_ = null;
      }
    }

    public static IntercomPacket parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static IntercomPacket parseFrom(
        ByteBuffer data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static IntercomPacket parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static IntercomPacket parseFrom(
        ByteString data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static IntercomPacket parseFrom(
        byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static IntercomPacket parseFrom(
        byte[] data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static IntercomPacket parseFrom(
        InputStream input)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static IntercomPacket parseFrom(
        InputStream input, ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static IntercomPacket parseDelimitedFrom(InputStream input)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static IntercomPacket parseDelimitedFrom(
        InputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static IntercomPacket parseFrom(
        CodedInputStream input)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static IntercomPacket parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(IntercomPacket prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          IntercomPacket, Builder> implements
        IntercomPacketOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      @Override
      public MessageCase
          getMessageCase() {
        return instance.getMessageCase();
      }

      public Builder clearMessage() {
        copyOnWrite();
        instance.clearMessage();
        return this;
      }


      @Override
      public boolean hasCoordinatorMsg() {
        return instance.hasCoordinatorMsg();
      }
      @Override
      public CoordinatorMsg getCoordinatorMsg() {
        return instance.getCoordinatorMsg();
      }
      public Builder setCoordinatorMsg(CoordinatorMsg value) {
        copyOnWrite();
        instance.setCoordinatorMsg(value);
        return this;
        }
      public Builder setCoordinatorMsg(
          CoordinatorMsg.Builder builderForValue) {
        copyOnWrite();
        instance.setCoordinatorMsg(builderForValue);
        return this;
        }
      public Builder mergeCoordinatorMsg(CoordinatorMsg value) {
        copyOnWrite();
        instance.mergeCoordinatorMsg(value);
        return this;
      }
      public Builder clearCoordinatorMsg() {  copyOnWrite();
        instance.clearCoordinatorMsg();
        return this;
      }

      @Override
      public boolean hasIdMsg() {
        return instance.hasIdMsg();
      }
      @Override
      public DeviceIdMsg getIdMsg() {
        return instance.getIdMsg();
      }
      public Builder setIdMsg(DeviceIdMsg value) {
        copyOnWrite();
        instance.setIdMsg(value);
        return this;
        }
      public Builder setIdMsg(
          DeviceIdMsg.Builder builderForValue) {
        copyOnWrite();
        instance.setIdMsg(builderForValue);
        return this;
        }
      public Builder mergeIdMsg(DeviceIdMsg value) {
        copyOnWrite();
        instance.mergeIdMsg(value);
        return this;
      }
      public Builder clearIdMsg() {  copyOnWrite();
        instance.clearIdMsg();
        return this;
      }

      @Override
      public boolean hasAudioMsg() {
        return instance.hasAudioMsg();
      }
      @Override
      public AudioMsg getAudioMsg() {
        return instance.getAudioMsg();
      }
      public Builder setAudioMsg(AudioMsg value) {
        copyOnWrite();
        instance.setAudioMsg(value);
        return this;
        }
      public Builder setAudioMsg(
          AudioMsg.Builder builderForValue) {
        copyOnWrite();
        instance.setAudioMsg(builderForValue);
        return this;
        }
      public Builder mergeAudioMsg(AudioMsg value) {
        copyOnWrite();
        instance.mergeAudioMsg(value);
        return this;
      }
      public Builder clearAudioMsg() {  copyOnWrite();
        instance.clearAudioMsg();
        return this;
      }

      @Override
      public boolean hasRingMsg() {
        return instance.hasRingMsg();
      }
      @Override
      public RingMsg getRingMsg() {
        return instance.getRingMsg();
      }
      public Builder setRingMsg(RingMsg value) {
        copyOnWrite();
        instance.setRingMsg(value);
        return this;
        }
      public Builder setRingMsg(
          RingMsg.Builder builderForValue) {
        copyOnWrite();
        instance.setRingMsg(builderForValue);
        return this;
        }
      public Builder mergeRingMsg(RingMsg value) {
        copyOnWrite();
        instance.mergeRingMsg(value);
        return this;
      }
      public Builder clearRingMsg() {  copyOnWrite();
        instance.clearRingMsg();
        return this;
      }

      @Override
      public boolean hasIcomCallMsg() {
        return instance.hasIcomCallMsg();
      }
      @Override
      public IcomCallMsg getIcomCallMsg() {
        return instance.getIcomCallMsg();
      }
      public Builder setIcomCallMsg(IcomCallMsg value) {
        copyOnWrite();
        instance.setIcomCallMsg(value);
        return this;
        }
      public Builder setIcomCallMsg(
          IcomCallMsg.Builder builderForValue) {
        copyOnWrite();
        instance.setIcomCallMsg(builderForValue);
        return this;
        }
      public Builder mergeIcomCallMsg(IcomCallMsg value) {
        copyOnWrite();
        instance.mergeIcomCallMsg(value);
        return this;
      }
      public Builder clearIcomCallMsg() {  copyOnWrite();
        instance.clearIcomCallMsg();
        return this;
      }
    }
    @Override
    public final Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method.ordinal()) {
        case 0: {
          return (byte) 1;
        }
        case 1: {
          return null;
        }
        case 2: {
            Object[] objects = new Object[] {
                "message_",
                "messageCase_",
                CoordinatorMsg.class,
                DeviceIdMsg.class,
                AudioMsg.class,
                RingMsg.class,
                IcomCallMsg.class,
            };
            String info =
                "\0\u0005\u0001\0\u0001\u0010\u0005\0\0\0\u0001<\0\u0004<\0\b<\0\f<\0\u0010<\0";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case 3: {
          return new IntercomPacket();
        }
        case 4: {
          return new Builder();
        }
        case 5: {
          return DEFAULT_INSTANCE;
        }
        case 6: {
          Parser<IntercomPacket> parser = PARSER;
          if (parser == null) {
            synchronized (IntercomPacket.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new GeneratedMessageLite.DefaultInstanceBasedParser<IntercomPacket>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        default:
          throw new UnsupportedOperationException();
      }
    }


    public static final IntercomPacket DEFAULT_INSTANCE;
    static {
      IntercomPacket defaultInstance = new IntercomPacket();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        IntercomPacket.class, defaultInstance);
    }

    public static IntercomPacket getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static volatile Parser<IntercomPacket> PARSER;

    public static Parser<IntercomPacket> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface CoordinatorMsgOrBuilder extends
      MessageLiteOrBuilder {

    String getName();
    ByteString
        getNameBytes();

    int getWeight();

    int getIp();
  }
  public  static final class CoordinatorMsg extends
      GeneratedMessageLite<
          CoordinatorMsg, CoordinatorMsg.Builder> implements
      CoordinatorMsgOrBuilder {
    public CoordinatorMsg() {
      name_ = "";
    }
    public static final int NAME_FIELD_NUMBER = 4;
    public String name_;
    @Override
    public String getName() {
      return name_;
    }
    @Override
    public ByteString
        getNameBytes() {
      return ByteString.copyFromUtf8(name_);
    }
    private void setName(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      name_ = value;
    }
    private void clearName() {
      
      name_ = getDefaultInstance().getName();
    }
    private void setNameBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      name_ = value.toStringUtf8();
    }

    public static final int WEIGHT_FIELD_NUMBER = 8;
    public int weight_;
    @Override
    public int getWeight() {
      return weight_;
    }
    private void setWeight(int value) {
      
      weight_ = value;
    }
    private void clearWeight() {
      
      weight_ = 0;
    }

    public static final int IP_FIELD_NUMBER = 12;
    public int ip_;
    @Override
    public int getIp() {
      return ip_;
    }
    private void setIp(int value) {
      
      ip_ = value;
    }
    private void clearIp() {
      
      ip_ = 0;
    }

    public static CoordinatorMsg parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static CoordinatorMsg parseFrom(
        ByteBuffer data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static CoordinatorMsg parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static CoordinatorMsg parseFrom(
        ByteString data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static CoordinatorMsg parseFrom(
        byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static CoordinatorMsg parseFrom(
        byte[] data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static CoordinatorMsg parseFrom(
        InputStream input)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static CoordinatorMsg parseFrom(
        InputStream input, ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static CoordinatorMsg parseDelimitedFrom(InputStream input)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static CoordinatorMsg parseDelimitedFrom(
        InputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static CoordinatorMsg parseFrom(
        CodedInputStream input)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static CoordinatorMsg parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(CoordinatorMsg prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          CoordinatorMsg, Builder> implements
        CoordinatorMsgOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public String getName() {
        return instance.getName();
      }
      @Override
      public ByteString
          getNameBytes() {
        return instance.getNameBytes();
      }
      public Builder setName(
          String value) {
        copyOnWrite();
        instance.setName(value);
        return this;
      }
      public Builder clearName() {
        copyOnWrite();
        instance.clearName();
        return this;
      }
      public Builder setNameBytes(
          ByteString value) {
        copyOnWrite();
        instance.setNameBytes(value);
        return this;
      }

      @Override
      public int getWeight() {
        return instance.getWeight();
      }
      public Builder setWeight(int value) {
        copyOnWrite();
        instance.setWeight(value);
        return this;
      }
      public Builder clearWeight() {
        copyOnWrite();
        instance.clearWeight();
        return this;
      }

      @Override
      public int getIp() {
        return instance.getIp();
      }
      public Builder setIp(int value) {
        copyOnWrite();
        instance.setIp(value);
        return this;
      }
      public Builder clearIp() {
        copyOnWrite();
        instance.clearIp();
        return this;
      }
    }
    @Override
    public final Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method.ordinal()) {
        case 0: {
          return (byte) 1;
        }
        case 1: {
          return null;
        }
        case 2: {
            Object[] objects = new Object[] {
                "name_",
                "weight_",
                "ip_",
            };
            String info =
                "\0\u0003\0\0\u0004\f\u0003\0\0\0\u0004\u0208\b\u0004\f\r";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case 3: {
          return new CoordinatorMsg();
        }
        case 4: {
          return new Builder();
        }
        case 5: {
          return DEFAULT_INSTANCE;
        }
        case 6: {
          Parser<CoordinatorMsg> parser = PARSER;
          if (parser == null) {
            synchronized (CoordinatorMsg.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new GeneratedMessageLite.DefaultInstanceBasedParser<CoordinatorMsg>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        default:
          throw new UnsupportedOperationException();
      }
    }


    public static final CoordinatorMsg DEFAULT_INSTANCE;
    static {
      CoordinatorMsg defaultInstance = new CoordinatorMsg();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        CoordinatorMsg.class, defaultInstance);
    }

    public static CoordinatorMsg getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static volatile Parser<CoordinatorMsg> PARSER;

    public static Parser<CoordinatorMsg> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface DeviceIdOrBuilder extends
      MessageLiteOrBuilder {

    int getVersion();

    String getId();
    ByteString
        getIdBytes();

    int getShortId();

    int getDeviceTypeValue();
    DeviceId.DeviceType getDeviceType();

    String getName();
    ByteString
        getNameBytes();

    int getIp();

    java.util.List<DeviceId.GroupMembership> 
        getGroupsList();
    DeviceId.GroupMembership getGroups(int index);
    int getGroupsCount();

    int getDeviceStatusValue();
    DeviceId.DeviceStatus getDeviceStatus();
  }
  public  static final class DeviceId extends
      GeneratedMessageLite<
          DeviceId, DeviceId.Builder> implements
      DeviceIdOrBuilder {
    public DeviceId() {
      id_ = "";
      name_ = "";
    }
    public  static final class GroupMembership extends
        GeneratedMessageLite<
            GroupMembership, GroupMembership.Builder> implements
        GroupMembershipOrBuilder {
      public GroupMembership() {
        name_ = "";
        key_ = "";
      }
      public static final int NAME_FIELD_NUMBER = 4;
      public String name_;
      @Override
      public String getName() {
        return name_;
      }
      @Override
      public ByteString
          getNameBytes() {
        return ByteString.copyFromUtf8(name_);
      }
      private void setName(
          String value) {
        if (value == null) {
      throw new NullPointerException();
    }
    
        name_ = value;
      }
      private void clearName() {
        
        name_ = getDefaultInstance().getName();
      }
      private void setNameBytes(
          ByteString value) {
        if (value == null) {
      throw new NullPointerException();
    }
    com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        name_ = value.toStringUtf8();
      }

      public static final int SHORT_ID_FIELD_NUMBER = 8;
      public int shortId_;
      @Override
      public int getShortId() {
        return shortId_;
      }
      private void setShortId(int value) {
        
        shortId_ = value;
      }
      private void clearShortId() {
        
        shortId_ = 0;
      }

      public static final int KEY_FIELD_NUMBER = 12;
      public String key_;
      @Override
      @Deprecated
      public String getKey() {
        return key_;
      }
      @Override
      @Deprecated
      public ByteString
          getKeyBytes() {
        return ByteString.copyFromUtf8(key_);
      }
      private void setKey(
          String value) {
        if (value == null) {
      throw new NullPointerException();
    }
    
        key_ = value;
      }
      private void clearKey() {
        
        key_ = getDefaultInstance().getKey();
      }
      private void setKeyBytes(
          ByteString value) {
        if (value == null) {
      throw new NullPointerException();
    }
    com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        key_ = value.toStringUtf8();
      }

      public static GroupMembership parseFrom(
          ByteBuffer data)
          throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
      }
      public static GroupMembership parseFrom(
          ByteBuffer data, ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
      }
      public static GroupMembership parseFrom(
          ByteString data)
          throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
      }
      public static GroupMembership parseFrom(
          ByteString data, ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
      }
      public static GroupMembership parseFrom(
          byte[] data)
          throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
      }
      public static GroupMembership parseFrom(
          byte[] data, ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
      }

      public static GroupMembership parseFrom(
          InputStream input)
          throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input);
      }
      public static GroupMembership parseFrom(
          InputStream input, ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
      }
      public static GroupMembership parseDelimitedFrom(InputStream input)
          throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
      }

      public static GroupMembership parseDelimitedFrom(
          InputStream input, ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }
      public static GroupMembership parseFrom(
          CodedInputStream input)
          throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input);
      }
      public static GroupMembership parseFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
      }
      public static Builder newBuilder(GroupMembership prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
      }
      public static final class Builder extends
          GeneratedMessageLite.Builder<
            GroupMembership, Builder> implements
          GroupMembershipOrBuilder {
        private Builder() {
          super(DEFAULT_INSTANCE);
        }


        @Override
        public String getName() {
          return instance.getName();
        }
        @Override
        public ByteString
            getNameBytes() {
          return instance.getNameBytes();
        }
        public Builder setName(
            String value) {
          copyOnWrite();
          instance.setName(value);
          return this;
        }
        public Builder clearName() {
          copyOnWrite();
          instance.clearName();
          return this;
        }
        public Builder setNameBytes(
            ByteString value) {
          copyOnWrite();
          instance.setNameBytes(value);
          return this;
        }

        @Override
        public int getShortId() {
          return instance.getShortId();
        }
        public Builder setShortId(int value) {
          copyOnWrite();
          instance.setShortId(value);
          return this;
        }
        public Builder clearShortId() {
          copyOnWrite();
          instance.clearShortId();
          return this;
        }

        @Override
        @Deprecated
        public String getKey() {
          return instance.getKey();
        }
        @Override
        @Deprecated
        public ByteString
            getKeyBytes() {
          return instance.getKeyBytes();
        }
        @Deprecated
        public Builder setKey(
            String value) {
          copyOnWrite();
          instance.setKey(value);
          return this;
        }
        @Deprecated public Builder clearKey() {
          copyOnWrite();
          instance.clearKey();
          return this;
        }
        @Deprecated
        public Builder setKeyBytes(
            ByteString value) {
          copyOnWrite();
          instance.setKeyBytes(value);
          return this;
        }
      }
      @Override
      public final Object dynamicMethod(
          GeneratedMessageLite.MethodToInvoke method,
          Object arg0, Object arg1) {
        switch (method.ordinal()) {
          case 0: {
            return (byte) 1;
          }
          case 1: {
            return null;
          }
          case 2: {
              Object[] objects = new Object[] {
                  "name_",
                  "shortId_",
                  "key_",
              };
              String info =
                  "\0\u0003\0\0\u0004\f\u0003\0\0\0\u0004\u0208\b\r\f\u0208";
              return newMessageInfo(DEFAULT_INSTANCE, info, objects);
          }
          case 3: {
            return new GroupMembership();
          }
          case 4: {
            return new Builder();
          }
          case 5: {
            return DEFAULT_INSTANCE;
          }
          case 6: {
            Parser<GroupMembership> parser = PARSER;
            if (parser == null) {
              synchronized (GroupMembership.class) {
                parser = PARSER;
                if (parser == null) {
                  parser =
                      new GeneratedMessageLite.DefaultInstanceBasedParser<GroupMembership>(
                          DEFAULT_INSTANCE);
                  PARSER = parser;
                }
              }
            }
            return parser;
          }
          default:
            throw new UnsupportedOperationException();
        }
      }


      public static final GroupMembership DEFAULT_INSTANCE;
      static {
        GroupMembership defaultInstance = new GroupMembership();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
          GroupMembership.class, defaultInstance);
      }

      public static GroupMembership getDefaultInstance() {
        return DEFAULT_INSTANCE;
      }

      public static volatile Parser<GroupMembership> PARSER;

      public static Parser<GroupMembership> parser() {
        return DEFAULT_INSTANCE.getParserForType();
      }
    }

    public interface GroupMembershipOrBuilder extends
        MessageLiteOrBuilder {

      @Deprecated
      String getKey();

      @Deprecated
      ByteString getKeyBytes();

      String getName();

      ByteString getNameBytes();

      int getShortId();
    }

    public enum DeviceType
        implements Internal.EnumLite {
      BLUETOOTH(0),
      WIFI(1),
      FORWARDED(2),
      NEARBY(3),
      UNRECOGNIZED(-1),
      ;

      public static final int BLUETOOTH_VALUE = 0;
      public static final int WIFI_VALUE = 1;
      public static final int FORWARDED_VALUE = 2;
      public static final int NEARBY_VALUE = 3;


      @Override
      public final int getNumber() {
        if (this == UNRECOGNIZED) {
          throw new IllegalArgumentException(
              "Can't get the number of an unknown enum value.");
        }
        return value;
      }

      /**
       * @param value The number of the enum to look for.
       * @return The enum associated with the given number.
       * @deprecated Use {@link #forNumber(int)} instead.
       */
      @Deprecated
      public static DeviceType valueOf(int value) {
        return forNumber(value);
      }

      public static DeviceType forNumber(int value) {
        switch (value) {
          case 0: return BLUETOOTH;
          case 1: return WIFI;
          case 2: return FORWARDED;
          case 3: return NEARBY;
          default: return null;
        }
      }

      public static Internal.EnumLiteMap<DeviceType>
          internalGetValueMap() {
        return internalValueMap;
      }
      public static final Internal.EnumLiteMap<
          DeviceType> internalValueMap =
            new Internal.EnumLiteMap<DeviceType>() {
              @Override
              public DeviceType findValueByNumber(int number) {
                return DeviceType.forNumber(number);
              }
            };

      public static Internal.EnumVerifier 
          internalGetVerifier() {
        return DeviceTypeVerifier.INSTANCE;
      }

      public static final class DeviceTypeVerifier implements 
           Internal.EnumVerifier { 
              public static final Internal.EnumVerifier INSTANCE = new DeviceTypeVerifier();
              @Override
              public boolean isInRange(int number) {
                return DeviceType.forNumber(number) != null;
              }
            };

      public final int value;

      private DeviceType(int value) {
        this.value = value;
      }
    }

    public enum DeviceStatus
        implements Internal.EnumLite {
      IDLE(0),
      BUSY(1),
      UNRECOGNIZED(-1),
      ;

      public static final int IDLE_VALUE = 0;
      public static final int BUSY_VALUE = 1;


      @Override
      public final int getNumber() {
        if (this == UNRECOGNIZED) {
          throw new IllegalArgumentException(
              "Can't get the number of an unknown enum value.");
        }
        return value;
      }

      /**
       * @param value The number of the enum to look for.
       * @return The enum associated with the given number.
       * @deprecated Use {@link #forNumber(int)} instead.
       */
      @Deprecated
      public static DeviceStatus valueOf(int value) {
        return forNumber(value);
      }

      public static DeviceStatus forNumber(int value) {
        switch (value) {
          case 0: return IDLE;
          case 1: return BUSY;
          default: return null;
        }
      }

      public static Internal.EnumLiteMap<DeviceStatus>
          internalGetValueMap() {
        return internalValueMap;
      }
      public static final Internal.EnumLiteMap<
          DeviceStatus> internalValueMap =
            new Internal.EnumLiteMap<DeviceStatus>() {
              @Override
              public DeviceStatus findValueByNumber(int number) {
                return DeviceStatus.forNumber(number);
              }
            };

      public static Internal.EnumVerifier 
          internalGetVerifier() {
        return DeviceStatusVerifier.INSTANCE;
      }

      public static final class DeviceStatusVerifier implements 
           Internal.EnumVerifier { 
              public static final Internal.EnumVerifier INSTANCE = new DeviceStatusVerifier();
              @Override
              public boolean isInRange(int number) {
                return DeviceStatus.forNumber(number) != null;
              }
            };

      public final int value;

      private DeviceStatus(int value) {
        this.value = value;
      }
    }

    public static final int VERSION_FIELD_NUMBER = 10;
    public int version_;
    @Override
    public int getVersion() {
      return version_;
    }
    private void setVersion(int value) {
      
      version_ = value;
    }
    private void clearVersion() {
      
      version_ = 0;
    }

    public static final int ID_FIELD_NUMBER = 20;
    public String id_;
    @Override
    public String getId() {
      return id_;
    }
    @Override
    public ByteString
        getIdBytes() {
      return ByteString.copyFromUtf8(id_);
    }
    private void setId(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      id_ = value;
    }
    private void clearId() {
      
      id_ = getDefaultInstance().getId();
    }
    private void setIdBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      id_ = value.toStringUtf8();
    }

    public static final int SHORT_ID_FIELD_NUMBER = 30;
    public int shortId_;
    @Override
    public int getShortId() {
      return shortId_;
    }
    private void setShortId(int value) {
      
      shortId_ = value;
    }
    private void clearShortId() {
      
      shortId_ = 0;
    }

    public static final int DEVICE_TYPE_FIELD_NUMBER = 40;
    public int deviceType_;
    @Override
    public int getDeviceTypeValue() {
      return deviceType_;
    }
    @Override
    public DeviceId.DeviceType getDeviceType() {
      DeviceId.DeviceType result = DeviceId.DeviceType.forNumber(deviceType_);
      return result == null ? DeviceId.DeviceType.UNRECOGNIZED : result;
    }
    private void setDeviceTypeValue(int value) {
        deviceType_ = value;
    }
    private void setDeviceType(DeviceId.DeviceType value) {
      if (value == null) {
    throw new NullPointerException();
  }
      deviceType_ = value.getNumber();
        
    }
    private void clearDeviceType() {
      
      deviceType_ = 0;
    }

    public static final int NAME_FIELD_NUMBER = 50;
    public String name_;
    @Override
    public String getName() {
      return name_;
    }
    @Override
    public ByteString
        getNameBytes() {
      return ByteString.copyFromUtf8(name_);
    }
    private void setName(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      name_ = value;
    }
    private void clearName() {
      
      name_ = getDefaultInstance().getName();
    }
    private void setNameBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      name_ = value.toStringUtf8();
    }

    public static final int IP_FIELD_NUMBER = 60;
    public int ip_;
    @Override
    public int getIp() {
      return ip_;
    }
    private void setIp(int value) {
      
      ip_ = value;
    }
    private void clearIp() {
      
      ip_ = 0;
    }

    public static final int GROUPS_FIELD_NUMBER = 70;
    public Internal.ProtobufList<GroupMembership> groups_;
    {
      groups_ = emptyProtobufList();
    }
    @Override
    public java.util.List<GroupMembership> getGroupsList() {
      return groups_;
    }
    public java.util.List<? extends GroupMembershipOrBuilder> 
        getGroupsOrBuilderList() {
      return groups_;
    }
    @Override
    public int getGroupsCount() {
      return groups_.size();
    }
    @Override
    public GroupMembership getGroups(int index) {
      return groups_.get(index);
    }
    public GroupMembershipOrBuilder getGroupsOrBuilder(
        int index) {
      return groups_.get(index);
    }
    private void ensureGroupsIsMutable() {
      if (!groups_.isModifiable()) {
    Internal.ProtobufList<GroupMembership> tmp = groups_;
    groups_ = GeneratedMessageLite.mutableCopy(tmp);
      }
    }

    private void setGroups(
        int index, GroupMembership value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureGroupsIsMutable();
      groups_.set(index, value);
    }
    private void setGroups(
        int index, GroupMembership.Builder builderForValue) {
      ensureGroupsIsMutable();
      groups_.set(index, builderForValue.build());
    }
    private void addGroups(GroupMembership value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureGroupsIsMutable();
      groups_.add(value);
    }
    private void addGroups(
        int index, GroupMembership value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureGroupsIsMutable();
      groups_.add(index, value);
    }
    private void addGroups(
        GroupMembership.Builder builderForValue) {
      ensureGroupsIsMutable();
      groups_.add(builderForValue.build());
    }
    private void addGroups(
        int index, GroupMembership.Builder builderForValue) {
      ensureGroupsIsMutable();
      groups_.add(index, builderForValue.build());
    }
    private void addAllGroups(
        Iterable<? extends GroupMembership> values) {
      ensureGroupsIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(values, groups_);
    }
    private void clearGroups() {
      groups_ = emptyProtobufList();
    }
    private void removeGroups(int index) {
      ensureGroupsIsMutable();
      groups_.remove(index);
    }

    public static final int DEVICE_STATUS_FIELD_NUMBER = 80;
    public int deviceStatus_;
    @Override
    public int getDeviceStatusValue() {
      return deviceStatus_;
    }
    @Override
    public DeviceId.DeviceStatus getDeviceStatus() {
      DeviceId.DeviceStatus result = DeviceId.DeviceStatus.forNumber(deviceStatus_);
      return result == null ? DeviceId.DeviceStatus.UNRECOGNIZED : result;
    }
    private void setDeviceStatusValue(int value) {
        deviceStatus_ = value;
    }
    private void setDeviceStatus(DeviceId.DeviceStatus value) {
      if (value == null) {
    throw new NullPointerException();
  }
      deviceStatus_ = value.getNumber();
        
    }
    private void clearDeviceStatus() {
      
      deviceStatus_ = 0;
    }

    public static DeviceId parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static DeviceId parseFrom(
        ByteBuffer data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static DeviceId parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static DeviceId parseFrom(
        ByteString data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static DeviceId parseFrom(
        byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static DeviceId parseFrom(
        byte[] data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DeviceId parseFrom(
        InputStream input)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static DeviceId parseFrom(
        InputStream input, ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static DeviceId parseDelimitedFrom(InputStream input)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static DeviceId parseDelimitedFrom(
        InputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static DeviceId parseFrom(
        CodedInputStream input)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static DeviceId parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(DeviceId prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          DeviceId, Builder> implements
        DeviceIdOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public int getVersion() {
        return instance.getVersion();
      }
      public Builder setVersion(int value) {
        copyOnWrite();
        instance.setVersion(value);
        return this;
      }
      public Builder clearVersion() {
        copyOnWrite();
        instance.clearVersion();
        return this;
      }

      @Override
      public String getId() {
        return instance.getId();
      }
      @Override
      public ByteString
          getIdBytes() {
        return instance.getIdBytes();
      }
      public Builder setId(
          String value) {
        copyOnWrite();
        instance.setId(value);
        return this;
      }
      public Builder clearId() {
        copyOnWrite();
        instance.clearId();
        return this;
      }
      public Builder setIdBytes(
          ByteString value) {
        copyOnWrite();
        instance.setIdBytes(value);
        return this;
      }

      @Override
      public int getShortId() {
        return instance.getShortId();
      }
      public Builder setShortId(int value) {
        copyOnWrite();
        instance.setShortId(value);
        return this;
      }
      public Builder clearShortId() {
        copyOnWrite();
        instance.clearShortId();
        return this;
      }

      @Override
      public int getDeviceTypeValue() {
        return instance.getDeviceTypeValue();
      }
      public Builder setDeviceTypeValue(int value) {
        copyOnWrite();
        instance.setDeviceTypeValue(value);
        return this;
      }
      @Override
      public DeviceId.DeviceType getDeviceType() {
        return instance.getDeviceType();
      }
      public Builder setDeviceType(DeviceId.DeviceType value) {
        copyOnWrite();
        instance.setDeviceType(value);
        return this;
      }
      public Builder clearDeviceType() {
        copyOnWrite();
        instance.clearDeviceType();
        return this;
      }

      @Override
      public String getName() {
        return instance.getName();
      }
      @Override
      public ByteString
          getNameBytes() {
        return instance.getNameBytes();
      }
      public Builder setName(
          String value) {
        copyOnWrite();
        instance.setName(value);
        return this;
      }
      public Builder clearName() {
        copyOnWrite();
        instance.clearName();
        return this;
      }
      public Builder setNameBytes(
          ByteString value) {
        copyOnWrite();
        instance.setNameBytes(value);
        return this;
      }

      @Override
      public int getIp() {
        return instance.getIp();
      }
      public Builder setIp(int value) {
        copyOnWrite();
        instance.setIp(value);
        return this;
      }
      public Builder clearIp() {
        copyOnWrite();
        instance.clearIp();
        return this;
      }

      @Override
      public java.util.List<GroupMembership> getGroupsList() {
        return java.util.Collections.unmodifiableList(
            instance.getGroupsList());
      }
      @Override
      public int getGroupsCount() {
        return instance.getGroupsCount();
      }
      @Override
      public GroupMembership getGroups(int index) {
        return instance.getGroups(index);
      }
      public Builder setGroups(
          int index, GroupMembership value) {
        copyOnWrite();
        instance.setGroups(index, value);
        return this;
      }
      public Builder setGroups(
          int index, GroupMembership.Builder builderForValue) {
        copyOnWrite();
        instance.setGroups(index, builderForValue);
        return this;
      }
      public Builder addGroups(GroupMembership value) {
        copyOnWrite();
        instance.addGroups(value);
        return this;
      }
      public Builder addGroups(
          int index, GroupMembership value) {
        copyOnWrite();
        instance.addGroups(index, value);
        return this;
      }
      public Builder addGroups(
          GroupMembership.Builder builderForValue) {
        copyOnWrite();
        instance.addGroups(builderForValue);
        return this;
      }
      public Builder addGroups(
          int index, GroupMembership.Builder builderForValue) {
        copyOnWrite();
        instance.addGroups(index, builderForValue);
        return this;
      }
      public Builder addAllGroups(
          Iterable<? extends GroupMembership> values) {
        copyOnWrite();
        instance.addAllGroups(values);
        return this;
      }
      public Builder clearGroups() {
        copyOnWrite();
        instance.clearGroups();
        return this;
      }
      public Builder removeGroups(int index) {
        copyOnWrite();
        instance.removeGroups(index);
        return this;
      }

      @Override
      public int getDeviceStatusValue() {
        return instance.getDeviceStatusValue();
      }
      public Builder setDeviceStatusValue(int value) {
        copyOnWrite();
        instance.setDeviceStatusValue(value);
        return this;
      }
      @Override
      public DeviceId.DeviceStatus getDeviceStatus() {
        return instance.getDeviceStatus();
      }
      public Builder setDeviceStatus(DeviceId.DeviceStatus value) {
        copyOnWrite();
        instance.setDeviceStatus(value);
        return this;
      }
      public Builder clearDeviceStatus() {
        copyOnWrite();
        instance.clearDeviceStatus();
        return this;
      }
    }
    @Override
    public final Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method.ordinal()) {
        case 0: {
          return (byte) 1;
        }
        case 1: {
          return null;
        }
        case 2: {
            Object[] objects = new Object[] {
                "version_",
                "id_",
                "shortId_",
                "deviceType_",
                "name_",
                "ip_",
                "groups_",
                GroupMembership.class,
                "deviceStatus_",
            };
            String info =
                "\0\b\0\0\nP\b\0\u0001\0\n\u0004\u0014\u0208\u001e\r(\f2\u0208<\rF\u001bP\f";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case 3: {
          return new DeviceId();
        }
        case 4: {
          return new Builder();
        }
        case 5: {
          return DEFAULT_INSTANCE;
        }
        case 6: {
          Parser<DeviceId> parser = PARSER;
          if (parser == null) {
            synchronized (DeviceId.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new GeneratedMessageLite.DefaultInstanceBasedParser<DeviceId>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        default:
          throw new UnsupportedOperationException();
      }
    }


    public static final DeviceId DEFAULT_INSTANCE;
    static {
      DeviceId defaultInstance = new DeviceId();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        DeviceId.class, defaultInstance);
    }

    public static DeviceId getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static volatile Parser<DeviceId> PARSER;

    public static Parser<DeviceId> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
}
