package org.cocos2dx.lib;

public final class R
{
	private R()
	{}

	public static final class string
	{
		@SuppressWarnings("checkstyle:JavadocVariable")
		public static int search = 0x7f0e011f;
		@SuppressWarnings("checkstyle:JavadocVariable")
		public static int done = 0x7f0e00c0;
		@SuppressWarnings("checkstyle:JavadocVariable")
		public static int go = 0x7f0e00f4;
		@SuppressWarnings("checkstyle:JavadocVariable")
		public static int next = 0x7f0e0115;
		@SuppressWarnings("checkstyle:JavadocVariable")
		public static int send = 0x7f0e0121;


		private string()
		{}
	}

}
