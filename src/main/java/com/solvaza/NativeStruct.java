/*
 * Groups enums that tie each audio codec, video codec, picture quality level, encode strategy and
 * recorder setting to a fixed integer returned by getValue(). In every enum the codes run from 0
 * upward in declaration order, so each code equals its ordinal.
 */
package com.solvaza;

public class NativeStruct {
    // 声明音频编码种类
    public static enum QuAudioCodecIdValue {
        SoftAAC(0),     // 使用软编aac
        HardwareAAC(1), // 使用硬编aac
        PCM(2);          // 使用原样输出数据
        /**
         * Set by the private constructor; the 0 initializer is always overwritten.
         */
        int  value = 0;
        private QuAudioCodecIdValue(int value) { this.value = value; }
        /**
         * Returns the stored code rather than the ordinal, so renumbering a constant changes what
         * callers receive here.
         */
        public int getValue() { return this.value; }
    }

    // 声明视频编码种类
    public static enum QuVideoCodecIdValue{
        SoftH264Codec(0),     // 使用软编H264
        HardwareH264Codec(1); // 使用硬编H264
        int  value = 0;
        private QuVideoCodecIdValue(int value) { this.value = value; }
        public int getValue() { return this.value; }
    }

    // 枚举视频编码画面质量
    public static enum QuQualityValue {
        Super(0),     // 最清晰
        High(1),      // 高清
        Meidan(2),    // 中等
        Low(3),       // 低质
        Poor(4),      // 很差
        ExtraPoor(5); // 太差
        int  value = 0;
        private QuQualityValue(int value) { this.value = value; }
        public int getValue() { return this.value; }
    }

    // 视频编码策略
    public static enum QuEncodeStrategy {
        HIGHQ_HIGHE(0),
        HIGHQ_HIGHC(1),
        HIGH_BIT_CONTROL(2);
        int  value = 0;
        private QuEncodeStrategy(int value) { this.value = value; }
        public int getValue() { return this.value; }
    }

    // 声明可配置选项
    public static enum QuRecorderKey {
        // 视频相关配置
        VideoCodecIdKey(0),     // 视频编码格式
        VideoWidthKey(1),       // 视频宽
        VideoHeightKey(2),      // 视频高
        VideoFormatKey(3),      // 视频格式
        VideoStrategyKey(4),    // 视频编码策略
        VideoQualityKey(5),     // 视频编码画面质量
        VideoGopSizeKey(6),     // 视频GOP间隔
        VideoBpsKey(7),         // 视频码率
        VideoFpsKey(8),         // FPS
        VideoAlignKey(9),
        VideoRotateKey(10),     // 旋转角度
        // 音频相关配置
        AudioCodecIdKey(11),    // 音频编码格式
        AudioSampleRateKey(12), // 音频采样率
        AudioChannelsKey(13),   // 音频通道数
        AudioFormatKey(14),     // 音频格式
        AudioBitRateKey(15);    // 音频码率
        /**
         * Recorder keys number video settings 0 to 10 and audio settings 11 to 15, so the two
         * groups share one code space.
         */
        int  value = 0;
        private QuRecorderKey(int value) { this.value = value; }
        public int getValue() { return this.value; }
    }
}
